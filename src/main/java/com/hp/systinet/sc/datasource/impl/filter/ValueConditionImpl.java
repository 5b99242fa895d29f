package com.hp.systinet.sc.datasource.impl.filter;

import com.hp.systinet.sc.datasource.filter.ValueCondition;
import com.hp.systinet.sc.datasource.filter.ValueOperator;

/**
 * A value of a filter: the value, its operator, and the class of the filter's values.
 *
 * @param <T> the type of the value
 */
public class ValueConditionImpl<T> implements ValueCondition<T> {
    private final Class<T> valueType;
    /**
     * Null until setValue. FilterValuesImpl.isFilterValuesEmpty counts a null value as no value.
     */
    private T value;
    private ValueOperator operator;

    /**
     * The value type is fixed. The operator may be null and can be changed later.
     */
    public ValueConditionImpl(Class<T> valueType, ValueOperator operator) {
        this.valueType = valueType;
        this.operator = operator;
    }

    public T getValue() {
        return value;
    }

    public void setValue(T value) {
        this.value = value;
    }

    public ValueOperator getOperator() {
        return operator;
    }

    public void setOperator(ValueOperator operator) {
        this.operator = operator;
    }

    public Class<T> getValueType() {
        return valueType;
    }
}
