/*
 * Two boolean comparison operators as shared constants; the private constructor allows no others,
 * and toString gives each one's name.
 */
package com.hp.systinet.sc.datasource.filter;

/**
 * Operators on boolean values.
 */
public final class BooleanOperator extends GenericOperator {
    public static final BooleanOperator EQUALS = new BooleanOperator("BOOLEAN_EQUALS");
    public static final BooleanOperator NOT_EQUALS = new BooleanOperator("BOOLEAN_NOT_EQUALS");

    private BooleanOperator(String name) {
        super(name);
    }
}
