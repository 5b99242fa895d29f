/*
 * Base data source that keeps the added filters in an ordered list and holds the column array. It
 * makes empty filter descriptors from a type name; subclasses supply createFilter and getResult.
 * Filters are found by descriptor equality, and clone gives the copy its own filter list.
 */
package com.hp.systinet.sc.datasource;

import com.hp.systinet.sc.datasource.filter.CustomFilterDescriptor;
import com.hp.systinet.sc.datasource.filter.FilterDescriptor;
import com.hp.systinet.sc.datasource.filter.PropertyFilterDescriptor;
import com.hp.systinet.sc.datasource.filter.RelationFilterDescriptor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A data source that keeps the filters added to it and the columns set.
 */
public abstract class AbstractDataSource implements DataSource {
    private List<Filter> filters = new ArrayList<Filter>();
    private Column[] columns;

    public FilterDescriptor createFilterDescriptor(String type) {
        // The literal is on the left of each comparison, so a null type reaches the exception
        // instead of throwing NullPointerException.
        if ("property".equals(type)) {
            return new PropertyFilterDescriptor();
        } else if ("relation".equals(type)) {
            return new RelationFilterDescriptor();
        } else if ("custom".equals(type)) {
            return new CustomFilterDescriptor();
        }
        throw new IllegalArgumentException("Unknown filter descriptor type: " + type);
    }

    public void addFilter(Filter filter) {
        // Duplicates are not checked. If two filters have equal descriptors, findFilter returns
        // the one added first.
        filters.add(filter);
    }

    public List<Filter> listFilters() {
        // A read-only view that still shows filters added later.
        return Collections.unmodifiableList(filters);
    }

    public Filter findFilter(FilterDescriptor descriptor) {
        for (Filter filter : filters) {
            if (filter.getFilterDescriptor().equals(descriptor)) {
                return filter;
            }
        }
        return null;
    }

    /** A copy that keeps its own list of the filters. */
    @Override
    protected Object clone() throws CloneNotSupportedException {
        AbstractDataSource cloned = (AbstractDataSource) super.clone();
        // A shallow copy: the filters and the column array are shared, and only the list is new,
        // so later addFilter calls on either object leave the other unchanged.
        cloned.filters = new ArrayList<Filter>(filters);
        return cloned;
    }

    public Column[] getColumns() {
        return columns;
    }

    public void setColumns(Column[] columns) {
        // Stores the caller's array itself, not a copy.
        this.columns = columns;
    }
}
