// Stand-in for the host: a search for artifacts of a type.
package com.hp.systinet.repository.command;

import com.hp.systinet.repository.criteria.filtering.ArtifactFilter;
import com.hp.systinet.repository.structures.ArtifactPartSelector;

/** The type (its subtypes too), the filter, and which properties to load. */
public class FindCommand {
    private final String artifactSdmName;
    private final ArtifactFilter filter;
    private ArtifactPartSelector artifactPartSelector = ArtifactPartSelector.ALL_PROPERTIES;

    public FindCommand(String artifactSdmName, ArtifactFilter filter) {
        this.artifactSdmName = artifactSdmName;
        this.filter = filter;
    }

    public String getArtifactSdmName() {
        return artifactSdmName;
    }

    public ArtifactFilter getFilter() {
        return filter;
    }

    public ArtifactPartSelector getArtifactPartSelector() {
        return artifactPartSelector;
    }

    public void setArtifactPartSelector(ArtifactPartSelector artifactPartSelector) {
        this.artifactPartSelector = artifactPartSelector;
    }
}
