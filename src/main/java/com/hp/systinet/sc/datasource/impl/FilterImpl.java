package com.hp.systinet.sc.datasource.impl;

import com.hp.systinet.sc.datasource.Filter;
import com.hp.systinet.sc.datasource.filter.FilterDescriptor;
import com.hp.systinet.sc.datasource.filter.FilterValues;
import com.hp.systinet.sc.datasource.impl.filter.FilterValuesImpl;
import com.hp.systinet.sc.datasource.impl.filter.castor.FilterValuesHolder;

/**
 * A filter for a descriptor, with a list of values.
 *
 * @param <T> the type of the values
 */
public class FilterImpl<T> implements Filter<T> {
    private final FilterDescriptor filterDescriptor;
    private final FilterValues<T> values;

    public FilterImpl(FilterDescriptor filterDescriptor) {
        // Starts with a new FilterValuesImpl that only this filter holds.
        this(filterDescriptor, new FilterValuesImpl<T>());
    }

    public FilterImpl(FilterDescriptor filterDescriptor, FilterValues<T> values) {
        this.filterDescriptor = filterDescriptor;
        this.values = values;
    }

    public FilterDescriptor getFilterDescriptor() {
        return filterDescriptor;
    }

    public FilterValues<T> getValues() {
        // The live values: callers add conditions to this list rather than replace it.
        return values;
    }

    /** The values as Castor writes them: a {@link FilterValuesHolder}. */
    public Object getValuesHolder() {
        // A new holder on each call, around the same values, so what Castor reads lands in this
        // filter.
        return new FilterValuesHolder(values);
    }

    /** Castor hands back the holder it read: its conditions are already this filter's values. */
    public void setValuesHolder(Object holder) {
    }
}
