package com.hp.systinet.sc.datasource.filter;

/**
 * A filter on the values of one property, known by its name.
 */
public class PropertyFilterDescriptor implements FilterDescriptor {
    private final String name;

    public PropertyFilterDescriptor(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
