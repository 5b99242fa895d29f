// Stand-in for the host: SDM property values.
package com.hp.systinet.repository.sdm.properties;

/** One value of a property. */
public interface SinglePropertyValue extends PropertyValue {
}
