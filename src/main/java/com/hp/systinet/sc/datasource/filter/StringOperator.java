/*
 * Two string operators; the DQL data source renders LIKE as a like comparison and EQUALS, like
 * other operators, as equality.
 */
package com.hp.systinet.sc.datasource.filter;

/**
 * Operators on string values.
 */
public final class StringOperator extends GenericOperator {
    public static final StringOperator EQUALS = new StringOperator("STRING_EQUALS");
    public static final StringOperator LIKE = new StringOperator("STRING_LIKE");

    private StringOperator(String name) {
        super(name);
    }
}
