package com.hp.systinet.sc.datasource.impl.bean.filter;

import com.hp.systinet.sc.datasource.filter.FilterValues;
import com.hp.systinet.sc.datasource.filter.FilterValuesFactory;
import com.hp.systinet.sc.datasource.impl.filter.FilterValuesImpl;

/**
 * Filter values of bean filters: a list of value conditions.
 */
public class BeanFilterValuesFactory implements FilterValuesFactory {
    public <T> FilterValues<T> createForClass(Class<T> type) {
        // The type is not passed on; every type gets a FilterValuesImpl from its no-argument
        // constructor.
        return new FilterValuesImpl<T>();
    }
}
