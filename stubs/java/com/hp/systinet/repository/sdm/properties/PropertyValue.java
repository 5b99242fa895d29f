// Stand-in for the host: the value of an artifact's property, as the SDM API hands it.
package com.hp.systinet.repository.sdm.properties;

/** A property's value: one item ({@link SinglePropertyValue}) or a list of them ({@link MultiplePropertyValue}). */
public interface PropertyValue {
}
