package com.hp.systinet.sc.datasource.filter;

/**
 * How a filter's value is compared with the data.
 */
public interface ValueOperator {
}
