// Stand-in for the host: helpers over the SDM model.
package com.hp.systinet.platform;

import com.hp.systinet.repository.sdm.ArtifactRegistry;
import com.hp.systinet.repository.sdm.desc.ArtifactDescriptor;

import java.util.Collection;
import java.util.Set;
import java.util.TreeSet;

import org.springframework.beans.factory.annotation.Autowired;

/** Artifact type look-ups in the registry. */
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
}
