/*
 * Six date comparison operators as shared constants; the private constructor allows no others, and
 * with equals inherited from Object they are compared by reference.
 */
package com.hp.systinet.sc.datasource.filter;

/**
 * Operators on date values.
 */
public final class DateOperator extends GenericOperator {
    /**
     * The DATE_ prefix keeps these names apart from the matching number operators.
     */
    public static final DateOperator BETWEEN = new DateOperator("DATE_BETWEEN");
    public static final DateOperator EQUALS = new DateOperator("DATE_EQUALS");
    public static final DateOperator LESS = new DateOperator("DATE_LESS");
    public static final DateOperator LESS_OR_EQUAL = new DateOperator("DATE_LESS_OR_EQUAL");
    public static final DateOperator MORE = new DateOperator("DATE_MORE");
    public static final DateOperator MORE_OR_EQUAL = new DateOperator("DATE_MORE_OR_EQUAL");

    private DateOperator(String name) {
        super(name);
    }
}
