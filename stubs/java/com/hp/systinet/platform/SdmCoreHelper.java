// Stand-in for the host: look-ups in the SDM model.
package com.hp.systinet.platform;

import com.hp.systinet.repository.sdm.ArtifactRegistry;
import com.hp.systinet.repository.sdm.desc.ArtifactDescriptor;
import com.hp.systinet.repository.sdm.desc.PropertyDescriptor;

import org.springframework.beans.factory.annotation.Autowired;

/** Finds property descriptors by name. */
public class SdmCoreHelper {
    @Autowired
    private ArtifactRegistry registry;

    /** The descriptor of the property of that name of any artifact type, or null. */
    public PropertyDescriptor getPropertyDescriptor(String propertyName) {
        for (ArtifactDescriptor descriptor : registry.enumerateArtifactDescriptors()) {
            if (descriptor.isPropertyDefined(propertyName)) {
                return descriptor.getPropertyDescriptor(propertyName);
            }
        }
        return null;
    }
}
