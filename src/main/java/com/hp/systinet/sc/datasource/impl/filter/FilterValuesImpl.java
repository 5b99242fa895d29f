package com.hp.systinet.sc.datasource.impl.filter;

import com.hp.systinet.sc.datasource.filter.FilterValues;
import com.hp.systinet.sc.datasource.filter.ValueCondition;
import com.hp.systinet.sc.datasource.filter.ValueOperator;

import java.util.ArrayList;
import java.util.List;

/**
 * Filter values kept in a list.
 *
 * @param <T> the type of the values
 */
public class FilterValuesImpl<T> extends ArrayList<ValueCondition<T>> implements FilterValues<T> {
    private static final long serialVersionUID = 1L;

    private BooleanOperator compoundingOperator = BooleanOperator.OR;

    public FilterValuesImpl() {
    }

    /** Values of the type, compared by one of the operators (the default one when none is said). */
    public FilterValuesImpl(Class<T> type, List<ValueOperator> operators, ValueOperator defaultOperator) {
    }

    public BooleanOperator getCompoundingOperator() {
        return compoundingOperator;
    }

    public void setCompoundingOperator(BooleanOperator compoundingOperator) {
        this.compoundingOperator = compoundingOperator;
    }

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
