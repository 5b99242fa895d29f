package com.hp.systinet.sc.datasource.impl.bean;

import com.hp.systinet.sc.datasource.Filter;
import com.hp.systinet.sc.datasource.filter.FilterDescriptor;

/**
 * A filter of a bean data source: it keeps the rows whose bean it accepts.
 *
 * @param <T> the type of the filter's values
 */
public interface BeanFilter<T> extends Filter<T>, Cloneable {
    /**
     * True keeps the row; the bean is null for a row without a bean column.
     */
    boolean accept(Object bean);

    /** Whether the filter is the one for the descriptor. */
    boolean matches(FilterDescriptor id);

    /**
     * Public, so callers can copy a filter through the interface.
     */
    Object clone() throws CloneNotSupportedException;
}
