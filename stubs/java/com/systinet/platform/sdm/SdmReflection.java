// Stand-in for the host: the SDM model as the legacy platform sees it.
package com.systinet.platform.sdm;

import com.hp.systinet.repository.sdm.ArtifactRegistry;
import com.hp.systinet.repository.sdm.desc.ArtifactDescriptor;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

/** Each artifact type that is not abstract keeps its documents in the collection of its name. */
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
