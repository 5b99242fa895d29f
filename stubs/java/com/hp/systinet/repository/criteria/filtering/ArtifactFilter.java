// Stand-in for the host: a condition on artifacts for FindCommand.
package com.hp.systinet.repository.criteria.filtering;

import com.hp.systinet.repository.sdm.ArtifactBase;

import java.util.ArrayList;
import java.util.List;

/**
 * A condition that other filters join in place: an artifact matches when this filter or one of
 * those or-ed matches, and each filter and-ed matches.
 */
public abstract class ArtifactFilter {
    private final List<ArtifactFilter> ands = new ArrayList<ArtifactFilter>();
    private final List<ArtifactFilter> ors = new ArrayList<ArtifactFilter>();

    public ArtifactFilter combineAnd(ArtifactFilter filter) {
        ands.add(filter);
        return this;
    }

    public ArtifactFilter combineOr(ArtifactFilter filter) {
        ors.add(filter);
        return this;
    }

    /** Whether this filter alone, without the joined ones, keeps the artifact. */
    protected abstract boolean acceptsAlone(ArtifactBase artifact);

    /** Whether the artifact, with all its properties loaded, passes. */
    public boolean accepts(ArtifactBase artifact) {
        boolean result = acceptsAlone(artifact);
        for (ArtifactFilter or : ors) {
            result = result || or.accepts(artifact);
        }
        for (ArtifactFilter and : ands) {
            result = result && and.accepts(artifact);
        }
        return result;
    }
}
