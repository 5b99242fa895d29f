// Stand-in for the host: an SDM value of the string type.
package com.hp.systinet.repository.sdm.propertytypes;

import com.hp.systinet.repository.sdm.properties.SinglePropertyValue;

/** A string value of a property. */
public class StringProperty extends SinglePropertyValue {
    public StringProperty(String value) {
        super(value);
    }
}
