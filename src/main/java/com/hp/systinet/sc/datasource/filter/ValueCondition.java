package com.hp.systinet.sc.datasource.filter;

/**
 * One value of a filter.
 *
 * @param <T> the type of the value
 */
public interface ValueCondition<T> {
    T getValue();

    void setValue(T value);
}
