// Stand-in for the host: a registry of property descriptors.
package com.hp.systinet.repository.sdm;

import com.hp.systinet.repository.sdm.desc.PropertyDescriptor;

import java.util.List;

/** The properties that a registry knows. */
public interface PropertyRegistry {
    List<PropertyDescriptor> enumeratePropertyDescriptors();
}
