package com.hp.systinet.sc.diff;

import com.hp.systinet.repository.sdm.desc.PropertyDescriptor;

/**
 * The property that a difference is on, with its label in the UI.
 */
public class DiffPropertyDescriptor {
    private final PropertyDescriptor propertyDescriptor;
    /**
     * Given by the caller. It is not derived from the property descriptor here.
     */
    private final String label;

    public DiffPropertyDescriptor(PropertyDescriptor propertyDescriptor, String label) {
        this.propertyDescriptor = propertyDescriptor;
        this.label = label;
    }

    public PropertyDescriptor getPropertyDescriptor() {
        return propertyDescriptor;
    }

    public String getLabel() {
        return label;
    }
}
