/*
 * Six number comparison operators as shared constants; the private constructor allows no others,
 * and with equals inherited from Object they are compared by reference.
 */
package com.hp.systinet.sc.datasource.filter;

/**
 * Operators on number values.
 */
public final class NumberOperator extends GenericOperator {
    /**
     * The NUMBER_ prefix keeps these names apart from the matching date operators, whose
     * comparisons are the same.
     */
    public static final NumberOperator BETWEEN = new NumberOperator("NUMBER_BETWEEN");
    public static final NumberOperator EQUALS = new NumberOperator("NUMBER_EQUALS");
    public static final NumberOperator LESS = new NumberOperator("NUMBER_LESS");
    public static final NumberOperator LESS_OR_EQUAL = new NumberOperator("NUMBER_LESS_OR_EQUAL");
    public static final NumberOperator MORE = new NumberOperator("NUMBER_MORE");
    public static final NumberOperator MORE_OR_EQUAL = new NumberOperator("NUMBER_MORE_OR_EQUAL");

    private NumberOperator(String name) {
        super(name);
    }
}
