package com.hp.systinet.sc.datasource.filter;

import java.util.List;

/**
 * The values of a filter.
 *
 * @param <T> the type of the values
 */
public interface FilterValues<T> extends List<ValueCondition<T>> {
    /** A new value of the filter's kind; the caller sets it and adds it. */
    ValueCondition<T> newValue();

    /** True when no value holds anything. */
    boolean isFilterValuesEmpty();
}
