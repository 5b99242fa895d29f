// Stand-in for the host: descriptors of the virtual properties that DQL layers add to the model.
package com.hp.systinet.dql.impl.virtual.unifiedregistry.utils;

import com.hp.systinet.repository.sdm.desc.Cardinality;
import com.hp.systinet.repository.sdm.desc.PropertyDescriptor;
import com.hp.systinet.repository.sdm.desc.PropertyDescriptorImpl;
import com.hp.systinet.repository.sdm.desc.PropertyKind;
import com.hp.systinet.repository.sdm.desc.PropertyTypeDescriptor;

/** Makes property descriptors for virtual properties. */
public final class VirtualPropertyTemplates {
    private VirtualPropertyTemplates() {
    }

    /** A single, optional property whose values are of the SDM value class, such as BooleanProperty. */
    public static PropertyDescriptor createSimpleSingleProperty(String name, Class<?> valueClass) {
        return new PropertyDescriptorImpl(name, Cardinality.SINGLE_OPTIONAL,
            new PropertyTypeDescriptor(valueClass.getSimpleName(), PropertyKind.PRIMITIVE_WRAPPER, valueClass));
    }
}
