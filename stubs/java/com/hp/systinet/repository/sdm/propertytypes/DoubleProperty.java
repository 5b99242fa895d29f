// Stand-in for the host: an SDM value of the double type.
package com.hp.systinet.repository.sdm.propertytypes;

import com.hp.systinet.repository.sdm.properties.SinglePropertyValue;

/** A double value of a property. */
public class DoubleProperty extends SinglePropertyValue {
}
