// Stand-in for the host: the order of found artifacts.
package com.hp.systinet.repository.criteria.ordering;

import com.hp.systinet.repository.sdm.ArtifactBase;

import java.util.Comparator;

/** Compares artifacts, with all their properties loaded, in a direction. */
public abstract class ArtifactOrderer implements Comparator<ArtifactBase> {
    /** Ascending or descending. */
    public enum OrderDirection { ASCENDING, DESCENDING }
}
