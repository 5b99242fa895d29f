package com.hp.systinet.sc.datasource;

import java.util.List;

/**
 * The rows of a data source's page.
 */
public interface ResultSet {
    List<ResultRow> getData();

    /**
     * Where the page lies within all the rows.
     */
    PaginationMetadata getPagingMetadata();
}
