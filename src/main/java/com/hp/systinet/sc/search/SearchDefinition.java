package com.hp.systinet.sc.search;

import com.hp.systinet.sc.datasource.DataSource;

/**
 * A search: the data source with its query and filters.
 */
public interface SearchDefinition {
    /**
     * The data source whose query and filters make up the search.
     */
    DataSource getDataSource();
}
