// Stand-in for the host: the registry of the SDM's properties and of the DQL model's virtual ones.
package com.hp.systinet.dql.impl.virtual.unifiedregistry.model;

import com.hp.systinet.repository.sdm.ArtifactRegistry;
import com.hp.systinet.repository.sdm.PropertyRegistry;
import com.hp.systinet.repository.sdm.desc.ArtifactDescriptor;
import com.hp.systinet.repository.sdm.desc.Cardinality;
import com.hp.systinet.repository.sdm.desc.PropertyDescriptor;
import com.hp.systinet.repository.sdm.desc.PropertyTypeDescriptor;
import com.hp.systinet.repository.sdm.properties.MultiplePropertyValue;
import com.hp.systinet.repository.sdm.properties.SinglePropertyValue;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

import standin.DqlLayers;

/** Each property of the artifact types, then each property that the DQL layers added (virtual). */
public class CustomizableModelMultiRegistry implements PropertyRegistry {
    @Autowired
    private ArtifactRegistry artifactRegistry;

    @Autowired
    private DqlLayers layers;

    public List<PropertyDescriptor> enumeratePropertyDescriptors() {
        Map<String, PropertyDescriptor> result = new LinkedHashMap<String, PropertyDescriptor>();
        for (ArtifactDescriptor artifact : artifactRegistry.enumerateArtifactDescriptors()) {
            for (PropertyDescriptor property : artifact.getPropertyDescriptors()) {
                result.put(property.getSdmName(), new PropertyDescriptorDelegate(property, false));
            }
        }
        for (PropertyDescriptor property : layers.getModel().properties) {
            result.put(property.getSdmName(), new PropertyDescriptorDelegate(property, true));
        }
        return new ArrayList<PropertyDescriptor>(result.values());
    }

    /** A property of the registry, and whether a DQL layer added it. */
    public static class PropertyDescriptorDelegate implements PropertyDescriptor {
        private final PropertyDescriptor delegate;
        private final boolean virtual;

        PropertyDescriptorDelegate(PropertyDescriptor delegate, boolean virtual) {
            this.delegate = delegate;
            this.virtual = virtual;
        }

        public boolean isVirtual() {
            return virtual;
        }

        public String getSdmName() {
            return delegate.getSdmName();
        }

        public String getPropertyName() {
            return delegate.getPropertyName();
        }

        public Cardinality getPropertyCardinality() {
            return delegate.getPropertyCardinality();
        }

        public PropertyTypeDescriptor getPropertyTypeDescriptor() {
            return delegate.getPropertyTypeDescriptor();
        }

        public boolean isRelationship() {
            return delegate.isRelationship();
        }

        public boolean isDeprecated() {
            return delegate.isDeprecated();
        }

        public SinglePropertyValue newSingleValue() {
            return delegate.newSingleValue();
        }

        public MultiplePropertyValue newMultiValue() {
            return delegate.newMultiValue();
        }

        public boolean isSystemProperty() {
            return delegate.isSystemProperty();
        }
    }
}
