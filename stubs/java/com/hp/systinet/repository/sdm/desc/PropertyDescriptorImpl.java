// Stand-in for the host: a property of the SDM data file standin/sdm.properties.
package com.hp.systinet.repository.sdm.desc;

import com.hp.systinet.repository.sdm.properties.MultiplePropertyValue;
import com.hp.systinet.repository.sdm.properties.SinglePropertyValue;

/** A property with its cardinality and its type. */
public class PropertyDescriptorImpl implements PropertyDescriptor {
    private final String sdmName;
    private final Cardinality cardinality;
    private final PropertyTypeDescriptor type;

    private final String flag;

    public PropertyDescriptorImpl(String sdmName, Cardinality cardinality, PropertyTypeDescriptor type) {
        this(sdmName, cardinality, type, null);
    }

    /** A property that the flag marks {@code system} or {@code deprecated}, or null for neither. */
    public PropertyDescriptorImpl(String sdmName, Cardinality cardinality, PropertyTypeDescriptor type, String flag) {
        this.sdmName = sdmName;
        this.cardinality = cardinality;
        this.type = type;
        this.flag = flag;
    }

    public String getSdmName() {
        return sdmName;
    }

    public String getPropertyName() {
        return sdmName;
    }

    public Cardinality getPropertyCardinality() {
        return cardinality;
    }

    public PropertyTypeDescriptor getPropertyTypeDescriptor() {
        return type;
    }

    public boolean isRelationship() {
        return type.getPropertyKind() == PropertyKind.RELATION;
    }

    public boolean isDeprecated() {
        return "deprecated".equals(flag);
    }

    public boolean isSystemProperty() {
        return "system".equals(flag);
    }

    public SinglePropertyValue newSingleValue() {
        return new SinglePropertyValue();
    }

    public MultiplePropertyValue newMultiValue() {
        return new MultiplePropertyValue();
    }
}
