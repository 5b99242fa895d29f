// Stand-in for the host: SDM property values.
package com.hp.systinet.repository.sdm.properties;

/** The values of a multiple property. */
public interface MultiplePropertyValue extends PropertyValue {
}
