// Stand-in for the host: why an operation failed on one artifact.
package com.hp.systinet.repository.structures;

import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.properties.Uuid;

/** The artifact (if loaded), the cause (if any) and the message. */
public class FailInfo {
    private final Uuid uuid;
    private final ArtifactBase artifact;
    private final Exception exception;
    private final String message;

    public FailInfo(Uuid uuid, ArtifactBase artifact, Exception exception, String message) {
        this.uuid = uuid;
        this.artifact = artifact;
        this.exception = exception;
        this.message = message;
    }

    public Uuid getUuid() {
        return uuid;
    }

    public ArtifactBase getArtifact() {
        return artifact;
    }

    public Exception getException() {
        return exception;
    }

    public String getFailMessage() {
        return message;
    }
}
