// Stand-in for the host: what publishing found for one entry.
package com.hp.systinet.publishing;

import com.hp.systinet.repository.sdm.ArtifactBase;

/** The artifact at the entry's location, its status, or the reason it could not be read. */
public class PublisherRecord {
    /** How the origin's data compares with the repository's. */
    public enum Status {
        CHANGED, UNCHANGED
    }

    private final ArtifactBase artifact;
    private final Status status;
    private final Exception reason;
    final byte[] data;

    PublisherRecord(ArtifactBase artifact, Status status, Exception reason, byte[] data) {
        this.artifact = artifact;
        this.status = status;
        this.reason = reason;
        this.data = data;
    }

    public ArtifactBase getArtifact() {
        return artifact;
    }

    public Status getStatus() {
        return status;
    }

    public Exception getReason() {
        return reason;
    }
}
