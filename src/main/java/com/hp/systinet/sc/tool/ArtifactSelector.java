package com.hp.systinet.sc.tool;

import com.hp.systinet.sc.datasource.DataSource;

/**
 * The artifacts a job runs on: listed one by one, or found by a search (a data source with its filters).
 */
public class ArtifactSelector {
    /**
     * Exactly one of the two is set, by the constructor used, and the other stays null.
     */
    private IndividualArtifactSelector individualArtifactSelector;
    private DataSource searchSelector;

    public ArtifactSelector(IndividualArtifactSelector individualArtifactSelector) {
        this.individualArtifactSelector = individualArtifactSelector;
    }

    public ArtifactSelector(DataSource searchSelector) {
        this.searchSelector = searchSelector;
    }

    /** The listed artifacts, null for a search. */
    public IndividualArtifactSelector getIndividualArtifactSelector() {
        return individualArtifactSelector;
    }

    /** The search, null for listed artifacts. */
    public DataSource getSearchSelector() {
        return searchSelector;
    }
}
