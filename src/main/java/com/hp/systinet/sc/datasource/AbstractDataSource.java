package com.hp.systinet.sc.datasource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A data source that keeps the filters added to it.
 */
public abstract class AbstractDataSource implements DataSource {
    private final List<Filter> filters = new ArrayList<Filter>();

    public void addFilter(Filter filter) {
        filters.add(filter);
    }

    public List<Filter> listFilters() {
        return Collections.unmodifiableList(filters);
    }
}
