// Stand-in for the host: a condition of an artifact search.
package com.hp.systinet.repository.criteria.filtering;

import com.hp.systinet.repository.sdm.ArtifactBase;

/** Says whether an artifact passes. */
public interface ArtifactFilter {
    boolean accepts(ArtifactBase artifact);
}
