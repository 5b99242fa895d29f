package com.hp.systinet.sc.datasource.filter;

/**
 * One value of a filter, with the operator it is compared by.
 *
 * @param <T> the type of the value
 */
public interface ValueCondition<T> {
    /**
     * Null means no value; the DQL data source writes no condition for it.
     */
    T getValue();

    void setValue(T value);

    ValueOperator getOperator();

    void setOperator(ValueOperator operator);

    /** The class of the values that the filter takes. */
    Class<T> getValueType();
}
