package com.hp.systinet.sc.datasource.filter;

/**
 * Makes empty filter values for a type of value.
 */
public interface FilterValuesFactory {
    <T> FilterValues<T> createForClass(Class<T> type);
}
