// Stand-in for the host: the value of a single property, or one item of a multiple one.
package com.hp.systinet.repository.sdm.properties;

/** Holds one plain value. */
public class SinglePropertyValue implements PropertyValue {
    private Object value;

    public SinglePropertyValue() {
    }

    public SinglePropertyValue(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}
