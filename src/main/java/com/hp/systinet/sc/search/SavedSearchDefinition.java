package com.hp.systinet.sc.search;

/**
 * A search saved in the user's configuration: its id (uuid), name and data source.
 */
public interface SavedSearchDefinition extends SearchDefinition {
    /**
     * The id under which the search is kept in the user's configuration.
     */
    String getUuid();

    String getName();

    void setName(String name);
}
