// Stand-in for the host: the value of a multiple property.
package com.hp.systinet.repository.sdm.properties;

import java.util.ArrayList;
import java.util.List;

/** The items of a multiple property. */
public class MultiplePropertyValue implements PropertyValue {
    private final List<SinglePropertyValue> values = new ArrayList<SinglePropertyValue>();

    public List<SinglePropertyValue> getValues() {
        return values;
    }

    /** Replaces the items by the plain values. */
    public void setValues(List<?> plainValues) {
        values.clear();
        for (Object value : plainValues) {
            values.add(new SinglePropertyValue(value));
        }
    }
}
