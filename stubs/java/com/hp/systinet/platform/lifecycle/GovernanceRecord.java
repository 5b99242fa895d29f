// Stand-in for the host: an artifact's place in its lifecycle.
package com.hp.systinet.platform.lifecycle;

import com.hp.systinet.repository.sdm.properties.Uuid;

/** The artifact and the stage it is in. */
public class GovernanceRecord {
    private final Uuid artifactUuid;
    private final String stage;

    public GovernanceRecord(Uuid artifactUuid, String stage) {
        this.artifactUuid = artifactUuid;
        this.stage = stage;
    }

    public Uuid getArtifactUuid() {
        return artifactUuid;
    }

    /** Whether the artifact is governed by its lifecycle: it has entered a stage. */
    public boolean isGoverned() {
        return stage != null;
    }
}
