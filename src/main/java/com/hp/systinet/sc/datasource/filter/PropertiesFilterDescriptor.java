package com.hp.systinet.sc.datasource.filter;

import java.util.ArrayList;
import java.util.List;

/**
 * A filter on the values of properties, known by their names.
 */
public class PropertiesFilterDescriptor implements FilterDescriptor {
    private final List<String> names;

    public PropertiesFilterDescriptor(List<String> names) {
        // A copy, so later changes to the caller's list do not reach the descriptor.
        this.names = new ArrayList<String>(names);
    }

    public List<String> getNames() {
        // The descriptor's own list; changes through it change the descriptor.
        return names;
    }

    public String getType() {
        return "properties";
    }
}
