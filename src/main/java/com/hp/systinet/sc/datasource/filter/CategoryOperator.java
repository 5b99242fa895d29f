/*
 * Three category operators as shared constants; the private constructor allows no others.
 */
package com.hp.systinet.sc.datasource.filter;

/**
 * Operators on category values.
 */
public final class CategoryOperator extends GenericOperator {
    public static final CategoryOperator CONTAINS = new CategoryOperator("CATEGORY_CONTAINS");
    public static final CategoryOperator CONTAINS_CASE_INSENSITIVE = new CategoryOperator("CATEGORY_CONTAINS_CASE_INSENSITIVE");
    /**
     * The DQL data source renders this as a negated equality, not path = :pN, and CONTAINS as a
     * plain one.
     */
    public static final CategoryOperator NOT_CONTAINS = new CategoryOperator("CATEGORY_NOT_CONTAINS");

    private CategoryOperator(String name) {
        super(name);
    }
}
