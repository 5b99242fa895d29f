package com.hp.systinet.sc.datasource.impl.bean.filter;

/**
 * Makes the filter values of bean data sources; one bean of the module's context.
 */
public class BeanFilterValuesFactory {
}
