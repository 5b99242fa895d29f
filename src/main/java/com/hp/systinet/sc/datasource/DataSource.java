package com.hp.systinet.sc.datasource;

import com.hp.systinet.sc.datasource.filter.FilterDescriptor;

import java.util.List;

/**
 * A table of data for the UI: the caller adds filters that the data source made for it, then asks
 * for a page of the rows.
 */
public interface DataSource {
    /** A new filter of the data source for the descriptor; not yet added. */
    Filter createFilter(FilterDescriptor descriptor);

    void addFilter(Filter filter);

    List<Filter> listFilters();

    ResultSet getResult(Paginator paginator);
}
