// Stand-in for the host: an SDM value of the boolean type.
package com.hp.systinet.repository.sdm.propertytypes;

import com.hp.systinet.repository.sdm.properties.SinglePropertyValue;

/** A boolean value of a property. */
public class BooleanProperty extends SinglePropertyValue {
}
