// Stand-in for the host: helpers over the SDM model.
package com.hp.systinet.platform;

import com.hp.systinet.repository.sdm.ArtifactRegistry;
import com.hp.systinet.repository.sdm.desc.ArtifactDescriptor;
import com.hp.systinet.repository.sdm.desc.PropertyDescriptor;
import com.hp.systinet.repository.sdm.properties.MultiplePropertyValue;
import com.hp.systinet.repository.sdm.properties.PropertyValue;
import com.hp.systinet.repository.sdm.properties.SinglePropertyValue;

import java.util.Collection;
import java.util.Set;
import java.util.TreeSet;

import org.springframework.beans.factory.annotation.Autowired;

/** Artifact type look-ups in the registry; properties looked up by name across the types, and empty values told. */
public class SdmCoreHelper {
    @Autowired
    private ArtifactRegistry artifactRegistry;

    /** The known types and all their subtypes, less the abstract ones. */
    public Set<String> getConcreteTypeNames(Collection<String> typeNames) {
        Set<String> result = new TreeSet<String>();
        for (String name : typeNames) {
            ArtifactDescriptor descriptor = artifactRegistry.getArtifactDescriptor(name);
            if (descriptor != null) {
                if (!descriptor.isAbstract()) {
                    result.add(name);
                }
                for (ArtifactDescriptor child : descriptor.getChildrenArtifacts()) {
                    if (!child.isAbstract()) {
                        result.add(child.getSdmName());
                    }
                }
            }
        }
        return result;
    }

    /** The descriptor of the property of that name in the first type that defines it; null when none does. */
    public PropertyDescriptor getPropertyDescriptor(String name) {
        for (ArtifactDescriptor descriptor : artifactRegistry.enumerateArtifactDescriptors()) {
            if (descriptor.isPropertyDefined(name)) {
                return descriptor.getPropertyDescriptor(name);
            }
        }
        return null;
    }

    /** True for no value, a single value holding null or "", and a multiple value without items. */
    public boolean isEmpty(PropertyValue value) {
        if (value instanceof SinglePropertyValue) {
            Object plain = ((SinglePropertyValue) value).getValue();
            return plain == null || "".equals(plain);
        }
        return value == null || ((MultiplePropertyValue) value).getValues().isEmpty();
    }
}
