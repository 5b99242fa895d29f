// Stand-in for the host: a value given for an SDM property.
package com.hp.systinet.repository.sdm.properties;

/** The value of a property: one value, or the list of a multiple property's values. */
public interface PropertyValue {
    Object getValue();
}
