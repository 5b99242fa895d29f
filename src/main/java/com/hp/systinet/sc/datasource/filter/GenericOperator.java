package com.hp.systinet.sc.datasource.filter;

/**
 * An operator known by a name that is unique across the types of operators; the operators of each
 * value type extend it.
 */
public class GenericOperator implements ValueOperator {
    /**
     * Shared by every value type, not bound to one.
     */
    public static final GenericOperator IS_NULL = new GenericOperator("IS_NULL");

    private final String name;

    /**
     * Protected so value types can extend it; equals is not overridden, so operators compare by
     * identity.
     */
    protected GenericOperator(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
