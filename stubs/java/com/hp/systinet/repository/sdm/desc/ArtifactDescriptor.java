// Stand-in for the host: SDM artifact type description, read from standin/sdm.properties.
package com.hp.systinet.repository.sdm.desc;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** An artifact type with its properties, its own and inherited. */
public class ArtifactDescriptor {
    private final String sdmName;
    private final ArtifactDescriptor extended;
    private final boolean artifactAbstract;
    private final Map<String, PropertyDescriptor> properties = new LinkedHashMap<String, PropertyDescriptor>();
    private final List<ArtifactDescriptor> children = new ArrayList<ArtifactDescriptor>();

    public ArtifactDescriptor(String sdmName, ArtifactDescriptor extended, boolean artifactAbstract,
            List<PropertyDescriptor> own) {
        this.sdmName = sdmName;
        this.extended = extended;
        this.artifactAbstract = artifactAbstract;
        if (extended != null) {
            properties.putAll(extended.properties);
            extended.children.add(this);
        }
        for (PropertyDescriptor pd : own) {
            properties.put(pd.getSdmName(), pd);
        }
    }

    public String getSdmName() {
        return sdmName;
    }

    public boolean isAbstract() {
        return artifactAbstract;
    }

    public ArtifactDescriptor getExtendedArtifactDescriptor() {
        return extended;
    }

    public List<ArtifactDescriptor> getDirectChildrenArtifacts() {
        return children;
    }

    public boolean isPropertyDefined(String name) {
        return properties.containsKey(name);
    }

    public PropertyDescriptor getPropertyDescriptor(String name) {
        return properties.get(name);
    }

    public List<PropertyDescriptor> getPropertyDescriptors() {
        return new ArrayList<PropertyDescriptor>(properties.values());
    }

    /** All subtypes, direct and below. */
    public Set<ArtifactDescriptor> getChildrenArtifacts() {
        Set<ArtifactDescriptor> all = new LinkedHashSet<ArtifactDescriptor>();
        for (ArtifactDescriptor child : children) {
            all.add(child);
            all.addAll(child.getChildrenArtifacts());
        }
        return all;
    }

    private String modelId;

    /** The SDM model of the type: {@code sys} for the server's own types. */
    public String getModelId() {
        return modelId;
    }

    public void setModelId(String modelId) {
        this.modelId = modelId;
    }

    /** The type's properties, its own and inherited. */
    public List<PropertyDescriptor> enumerateProperties() {
        return getPropertyDescriptors();
    }
}
