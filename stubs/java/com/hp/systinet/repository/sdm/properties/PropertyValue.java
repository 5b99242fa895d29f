// Stand-in for the host: SDM property values.
package com.hp.systinet.repository.sdm.properties;

/** A value of an SDM property. */
public interface PropertyValue {
}
