package com.hp.systinet.sc.datasource.filter;

/**
 * Says what a filter of a data source is on; the data source makes the filter for it.
 */
public interface FilterDescriptor {
    /** The kind of descriptor: {@code property}, {@code relation}, {@code custom}, ... */
    String getType();
}
