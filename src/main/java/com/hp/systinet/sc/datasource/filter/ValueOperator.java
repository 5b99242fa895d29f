package com.hp.systinet.sc.datasource.filter;

/**
 * How a filter's value is compared with a row's value.
 */
public interface ValueOperator {
}
