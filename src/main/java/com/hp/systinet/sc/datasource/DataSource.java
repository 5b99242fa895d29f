package com.hp.systinet.sc.datasource;

import com.hp.systinet.sc.datasource.filter.FilterDescriptor;

import java.util.List;

/**
 * A table of data for the UI: the caller adds filters that the data source made for it, then asks
 * for a page of the rows.
 */
public interface DataSource {
    /** A new, empty descriptor of the type: {@code property}, {@code relation} or {@code custom}. */
    FilterDescriptor createFilterDescriptor(String type);

    /** A new filter of the data source for the descriptor; not yet added. */
    Filter createFilter(FilterDescriptor descriptor);

    /**
     * The filter should come from this data source's createFilter.
     */
    void addFilter(Filter filter);

    List<Filter> listFilters();

    /** The added filter whose descriptor equals the given one; null when none. */
    Filter findFilter(FilterDescriptor descriptor);

    /** The columns the result's rows give, by their aliases. */
    void setColumns(Column[] columns);

    /**
     * Only the rows the paginator selects; Paginator.ALL asks for every row.
     */
    ResultSet getResult(Paginator paginator);
}
