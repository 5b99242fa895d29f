// Stand-in for the host: the SDM model's artifact types, read from the data file standin/sdm.properties.
package com.hp.systinet.repository.sdm;

import com.hp.systinet.repository.sdm.desc.ArtifactDescriptor;
import com.hp.systinet.repository.sdm.desc.Cardinality;
import com.hp.systinet.repository.sdm.desc.PropertyDescriptor;
import com.hp.systinet.repository.sdm.desc.PropertyDescriptorImpl;
import com.hp.systinet.repository.sdm.desc.PropertyKind;
import com.hp.systinet.repository.sdm.desc.PropertyTypeDescriptor;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import standin.Users;

/**
 * The artifact types. Each type {@code t} of the data file has {@code t.extends}, {@code t.abstract},
 * {@code t.class}, {@code t.model} (the SDM model, {@code catalog} if not given) and {@code t.properties}
 * (space separated {@code name:CARDINALITY:type}); each property type {@code type.<name>} is
 * {@code KIND:value class}.
 */
public class ArtifactRegistry implements PropertyRegistry {
    static final String DATA_FILE = "standin/sdm.properties";

    private final Properties data = Users.properties(DATA_FILE);
    private final Map<String, ArtifactDescriptor> descriptors = new LinkedHashMap<String, ArtifactDescriptor>();

    public ArtifactRegistry() {
        for (String key : data.stringPropertyNames()) {
            if (!key.startsWith("label.") && !key.startsWith("type.") && !key.startsWith("system.")) {
                define(key.substring(0, key.indexOf('.')));
            }
        }
    }

    private ArtifactDescriptor define(String sdmName) {
        ArtifactDescriptor descriptor = descriptors.get(sdmName);
        if (descriptor == null) {
            String parent = data.getProperty(sdmName + ".extends");
            List<PropertyDescriptor> own = properties(sdmName + ".properties", null);
            descriptor = new ArtifactDescriptor(sdmName, parent == null ? null : define(parent),
                Boolean.parseBoolean(data.getProperty(sdmName + ".abstract")), own);
            descriptor.setModelId(data.getProperty(sdmName + ".model", "catalog"));
            descriptors.put(sdmName, descriptor);
        }
        return descriptor;
    }

    /** The properties of the key, {@code name:CARDINALITY:type[:system|deprecated]} each. */
    private List<PropertyDescriptor> properties(String key, String flag) {
        List<PropertyDescriptor> result = new ArrayList<PropertyDescriptor>();
        for (String spec : data.getProperty(key, "").trim().split("\\s+")) {
            if (spec.length() > 0) {
                String[] parts = (spec + ":" + flag).split(":");
                result.add(new PropertyDescriptorImpl(parts[0], Cardinality.valueOf(parts[1]), propertyType(parts[2]),
                    "null".equals(parts[3]) ? null : parts[3]));
            }
        }
        return result;
    }

    private PropertyTypeDescriptor propertyType(String name) {
        String[] spec = data.getProperty("type." + name).split(":");
        try {
            return new PropertyTypeDescriptor(name, PropertyKind.valueOf(spec[0]), Class.forName(spec[1]));
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public ArtifactDescriptor getArtifactDescriptor(String sdmName) {
        return descriptors.get(sdmName);
    }

    public List<ArtifactDescriptor> enumerateArtifactDescriptors() {
        return new ArrayList<ArtifactDescriptor>(descriptors.values());
    }

    /** The class that holds artifacts of the type: its own {@code t.class}, or its parent's. */
    String getArtifactClassName(String sdmName) {
        String className = data.getProperty(sdmName + ".class");
        String parent = data.getProperty(sdmName + ".extends");
        if (className == null) {
            return parent == null ? ArtifactBase.class.getName() : getArtifactClassName(parent);
        }
        return className;
    }

    /** Each property of the types once, then the system properties ({@code system.properties}). */
    public List<PropertyDescriptor> enumeratePropertyDescriptors() {
        Map<String, PropertyDescriptor> result = new LinkedHashMap<String, PropertyDescriptor>();
        for (ArtifactDescriptor descriptor : descriptors.values()) {
            for (PropertyDescriptor property : descriptor.getPropertyDescriptors()) {
                result.put(property.getSdmName(), property);
            }
        }
        for (PropertyDescriptor property : properties("system.properties", "system")) {
            result.put(property.getSdmName(), property);
        }
        return new ArrayList<PropertyDescriptor>(result.values());
    }
}
