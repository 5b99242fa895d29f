/*
 * A filter descriptor known only by a settable name, with type custom; two descriptors are equal
 * when their names match.
 */
package com.hp.systinet.sc.datasource.filter;

/**
 * A filter that the data source defines itself, known by its name.
 */
public class CustomFilterDescriptor implements FilterDescriptor {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return "custom";
    }

    @Override
    public boolean equals(Object o) {
        // String.valueOf turns a null name into the text null, so two unnamed descriptors are
        // equal and hashCode stays consistent with equals.
        return o instanceof CustomFilterDescriptor && String.valueOf(name).equals(String.valueOf(((CustomFilterDescriptor) o).name));
    }

    @Override
    public int hashCode() {
        return String.valueOf(name).hashCode();
    }
}
