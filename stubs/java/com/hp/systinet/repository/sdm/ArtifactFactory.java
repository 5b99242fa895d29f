// Stand-in for the host: creates empty artifacts of an SDM type.
package com.hp.systinet.repository.sdm;

import com.hp.systinet.repository.sdm.desc.ArtifactDescriptor;
import com.hp.systinet.repository.sdm.desc.PropertyDescriptor;

import java.util.Collections;

import org.springframework.beans.factory.annotation.Autowired;

/** Makes a new artifact of a type, of the class the registry names for it. */
public class ArtifactFactory {
    @Autowired
    private ArtifactRegistry registry;

    /** A new artifact with every property loaded and empty. */
    public ArtifactBase newArtifact(String sdmName) {
        ArtifactBase artifact = newEmpty(sdmName);
        for (PropertyDescriptor pd : artifact.getArtifactDescriptor().getPropertyDescriptors()) {
            if (pd.getPropertyCardinality().isMultiple()) {
                artifact.setMultiProperty(pd.getSdmName(), Collections.emptyList());
            } else {
                artifact.setSingleProperty(pd.getSdmName(), null);
            }
        }
        return artifact;
    }

    /** A new artifact of the type with no property loaded. */
    public ArtifactBase newEmpty(String sdmName) {
        ArtifactDescriptor descriptor = registry.getArtifactDescriptor(sdmName);
        if (descriptor == null) {
            throw new IllegalArgumentException("No such artifact type: " + sdmName);
        }
        try {
            ArtifactBase artifact = (ArtifactBase) Class.forName(registry.getArtifactClassName(sdmName)).newInstance();
            artifact.setArtifactDescriptor(descriptor);
            return artifact;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
