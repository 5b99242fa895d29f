// Stand-in for the host: the legacy repository's view of the SDM model.
package com.systinet.platform.sdm;

import com.hp.systinet.repository.sdm.ArtifactRegistry;
import com.hp.systinet.repository.sdm.desc.ArtifactDescriptor;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

/** Each concrete artifact type has a collection of its own name. */
public class SdmReflection {
    @Autowired
    private ArtifactRegistry registry;

    public String[] getArtifactCollections() {
        List<String> names = new ArrayList<String>();
        for (ArtifactDescriptor descriptor : registry.enumerateArtifactDescriptors()) {
            if (!descriptor.isAbstract()) {
                names.add(descriptor.getSdmName());
            }
        }
        return names.toArray(new String[names.size()]);
    }
}
