package com.hp.systinet.sc.diff;

import com.hp.systinet.platform.diff.DiffApi.ArtifactChangeType;
import com.hp.systinet.repository.sdm.ArtifactBase;

/**
 * One side of a relation's difference: how it changed, its target on this side (null when it has none)
 * and the relation's label.
 */
public class RelationDiff {
    private final ArtifactChangeType changeType;
    /**
     * Null when this side has no target.
     */
    private final ArtifactBase artifact;
    /**
     * The label is kept apart from the target, so a row with no target still has one.
     */
    private final String label;

    public RelationDiff(ArtifactChangeType changeType, ArtifactBase artifact, String label) {
        this.changeType = changeType;
        this.artifact = artifact;
        this.label = label;
    }

    public ArtifactChangeType getChangeType() {
        return changeType;
    }

    public ArtifactBase getArtifact() {
        return artifact;
    }

    public String getLabel() {
        return label;
    }
}
