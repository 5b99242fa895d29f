package com.hp.systinet.sc.datasource;

import com.hp.systinet.repository.sdm.desc.PropertyDescriptor;

import java.util.Collection;
import java.util.List;

/**
 * The SDM property descriptors that data sources offer as columns and filters.
 */
public interface PropertyEnumerator {
    /** The plain property's descriptor; null for no such property. */
    PropertyDescriptor getPropertyDescriptor(String sdmName);

    /** The descriptors of the plain properties of the types, ordered by label. */
    List<PropertyDescriptor> getArtifactsPropertyDescriptors(Collection<String> sdmNames);
}
