package com.hp.systinet.sc.datasource.filter;

/**
 * A filter on the values of one property, known by its name or path (such as {@code a.name}).
 */
public class PropertyFilterDescriptor implements FilterDescriptor {
    private String name;

    /**
     * No name until setName is called.
     */
    public PropertyFilterDescriptor() {
    }

    public PropertyFilterDescriptor(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return "property";
    }

    @Override
    public boolean equals(Object o) {
        // Equal by name alone; two descriptors without a name are equal.
        return o instanceof PropertyFilterDescriptor && String.valueOf(name).equals(String.valueOf(((PropertyFilterDescriptor) o).name));
    }

    @Override
    public int hashCode() {
        // Hashes the same string that equals compares, so equal descriptors share a hash.
        return String.valueOf(name).hashCode();
    }
}
