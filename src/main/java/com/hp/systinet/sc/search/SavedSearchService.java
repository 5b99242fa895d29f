package com.hp.systinet.sc.search;

import com.hp.systinet.sc.datasource.DataSource;

import java.io.InputStream;
import java.util.Collection;

/**
 * The user's saved searches, kept in the user's configuration, and data sources as XML.
 */
public interface SavedSearchService {
    /** A new definition of the search, to be named and created. */
    SavedSearchDefinition createDefinition(SearchDefinition def);

    /** Saves the definition under a new uuid. */
    void createSearch(SavedSearchDefinition savedSearchDefinition);

    /**
     * The saved search of the id, with its data source.
     */
    SavedSearchDefinition getSearch(String id);

    /** The search limited to the artifact types of the view (the default view when blank). */
    SavedSearchDefinition getSearch(String id, String viewId);

    /** Whether data sources of this kind can be saved. */
    boolean isSupported(DataSource dataSource);

    /** The user's searches by name, without their data sources. */
    Collection<SavedSearchDefinition> listDefinitions();

    /** Loads the data sources of the definitions. */
    void loadDefinitions(Collection<SavedSearchDefinition> defs);

    /**
     * Removes the search of the id from the user's configuration.
     */
    void removeSearch(String id);

    /**
     * Stores the definition under its existing uuid, where createSearch gives a new one.
     */
    void updateSearch(SavedSearchDefinition def);

    /**
     * Reads the XML that saveDataSourceToString writes.
     */
    DataSource loadDataSourceFromString(String xml);

    String saveDataSourceToString(DataSource dataSource);

    InputStream saveDataSourceToStream(DataSource dataSource);

    /**
     * Reads the XML that saveDataSourceToStream writes.
     */
    DataSource loadDataSourceFromStream(InputStream stream);
}
