package com.hp.systinet.sc.datasource.impl.filter;

import com.hp.systinet.sc.datasource.filter.FilterValues;
import com.hp.systinet.sc.datasource.filter.ValueCondition;

import java.util.ArrayList;

/**
 * Filter values kept in a list.
 *
 * @param <T> the type of the values
 */
public class FilterValuesImpl<T> extends ArrayList<ValueCondition<T>> implements FilterValues<T> {
    private static final long serialVersionUID = 1L;

    public ValueCondition<T> newValue() {
        return new ValueCondition<T>() {
            private T value;

            public T getValue() {
                return value;
            }

            public void setValue(T value) {
                this.value = value;
            }
        };
    }
}
