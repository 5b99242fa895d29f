package com.hp.systinet.sc.diff;

import com.hp.systinet.repository.sdm.ArtifactBase;

import java.util.Collection;

/**
 * Adds differences that are not properties of the artifacts (such as their lifecycle) to the visual diff.
 */
public interface DiffProvider {
    /**
     * When includeSameValues is true, rows whose values are equal on both sides are returned too.
     */
    Collection<Difference<?>> compare(ArtifactBase older, ArtifactBase newer, boolean includeSameValues);
}
