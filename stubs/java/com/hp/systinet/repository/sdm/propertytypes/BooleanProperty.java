// Stand-in for the host: an SDM value of the boolean type.
package com.hp.systinet.repository.sdm.propertytypes;

import com.hp.systinet.repository.sdm.properties.SinglePropertyValue;

/** A boolean value of a property. */
public class BooleanProperty implements SinglePropertyValue {
    private final Boolean value;

    public BooleanProperty(Boolean value) {
        this.value = value;
    }

    public Boolean getValue() {
        return value;
    }
}
