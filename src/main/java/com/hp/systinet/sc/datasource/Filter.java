package com.hp.systinet.sc.datasource;

import com.hp.systinet.sc.datasource.filter.FilterDescriptor;
import com.hp.systinet.sc.datasource.filter.FilterValues;

/**
 * A condition on a data source's rows: what it is on (its descriptor) and the values it accepts.
 *
 * @param <T> the type of the values
 */
public interface Filter<T> {
    /**
     * Equal descriptors identify the same filter in findFilter.
     */
    FilterDescriptor getFilterDescriptor();

    FilterValues<T> getValues();
}
