// Stand-in for the host: an artifact whose acceptance a bulk operation decides later.
package com.hp.systinet.platform.bulk.traversal;

import com.hp.systinet.repository.sdm.ArtifactBase;

/** An uncertain artifact with the acceptor's message. */
public class ExtenderResult {
    private final ArtifactBase artifact;
    private final String message;

    public ExtenderResult(ArtifactBase artifact, String message) {
        this.artifact = artifact;
        this.message = message;
    }

    public ArtifactBase getArtifact() {
        return artifact;
    }

    public String getMessage() {
        return message;
    }
}
