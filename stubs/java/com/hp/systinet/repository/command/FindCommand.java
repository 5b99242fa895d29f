// Stand-in for the host: what RepositoryService.findArtifacts looks for.
package com.hp.systinet.repository.command;

import com.hp.systinet.repository.criteria.filtering.ArtifactFilter;
import com.hp.systinet.repository.criteria.ordering.ArtifactOrderer;
import com.hp.systinet.repository.structures.ArtifactPartSelector;

/** Artifacts of a type (and its subtypes) that match a filter (null for all), in an order, loaded by a selector. */
public class FindCommand {
    private final String artifactSdmName;
    private final ArtifactFilter filter;
    private ArtifactPartSelector artifactPartSelector = ArtifactPartSelector.ALL_PROPERTIES;
    private ArtifactOrderer order;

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

    public ArtifactOrderer getOrder() {
        return order;
    }

    public void setOrder(ArtifactOrderer order) {
        this.order = order;
    }
}
