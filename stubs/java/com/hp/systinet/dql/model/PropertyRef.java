// Stand-in for the host: a DQL property reference such as a.provides.name.
package com.hp.systinet.dql.model;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The dot separated parts of a property path. */
public class PropertyRef {
    private final List<String> propertyParts;

    private PropertyRef(List<String> propertyParts) {
        this.propertyParts = propertyParts;
    }

    /** Parses a path of identifiers joined by dots; anything else is refused. */
    public static PropertyRef parse(String text) {
        if (!text.matches("\\w+(\\.\\w+)*")) {
            throw new IllegalArgumentException("Not a DQL property reference: " + text);
        }
        return new PropertyRef(Collections.unmodifiableList(Arrays.asList(text.split("\\."))));
    }

    public List<String> getPropertyParts() {
        return propertyParts;
    }
}
