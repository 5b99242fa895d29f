package com.hp.systinet.sc.datasource.impl.filter;

import com.hp.systinet.sc.datasource.filter.FilterValues;
import com.hp.systinet.sc.datasource.filter.ValueCondition;
import com.hp.systinet.sc.datasource.filter.ValueOperator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Filter values kept in a list: values of a class, compared by one of the allowed operators.
 *
 * @param <T> the type of the values
 */
public class FilterValuesImpl<T> extends ArrayList<ValueCondition<T>> implements FilterValues<T> {
    private static final long serialVersionUID = 1L;

    private final Class<T> valueType;
    private final List<ValueOperator> operators;
    private final ValueOperator defaultOperator;

    /** Values of any class, without operators. */
    @SuppressWarnings("unchecked")
    public FilterValuesImpl() {
        this((Class<T>) Object.class, Collections.<ValueOperator>emptyList(), null);
    }

    public FilterValuesImpl(Class<T> valueType, List<ValueOperator> operators, ValueOperator defaultOperator) {
        this.valueType = valueType;
        this.operators = operators;
        this.defaultOperator = defaultOperator;
    }

    /** A new value with the default operator. */
    public ValueCondition<T> newValue() {
        return new ValueConditionImpl<T>(valueType, defaultOperator);
    }

    public boolean isFilterValuesEmpty() {
        for (ValueCondition<T> condition : this) {
            if (condition.getValue() != null) {
                return false;
            }
        }
        return true;
    }
}
