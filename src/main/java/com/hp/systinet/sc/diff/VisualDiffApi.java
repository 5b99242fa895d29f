package com.hp.systinet.sc.diff;

import com.hp.systinet.repository.sdm.ArtifactBase;

import java.util.Collection;

/**
 * Compares two artifacts, or two revisions of one, for the UI: a row per property that differs.
 */
public interface VisualDiffApi {

    /**
     * The differences of the properties, categories and what the diff providers add.
     *
     * @param includeSameValues whether properties of equal values are listed too
     */
    Collection<Difference<?>> getArtifactDifferencies(ArtifactBase first, ArtifactBase second, boolean includeSameValues);

    /**
     * The differences of the related artifacts: a row per target.
     *
     * @param includeSameValues whether targets of both artifacts are listed too
     */
    Collection<Difference<?>> getRelationDifferencies(ArtifactBase first, ArtifactBase second, boolean includeSameValues);
}
