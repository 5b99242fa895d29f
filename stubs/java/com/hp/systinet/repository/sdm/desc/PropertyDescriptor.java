// Stand-in for the host: SDM property description; the stand-in's are read from standin/sdm.properties.
package com.hp.systinet.repository.sdm.desc;

import com.hp.systinet.repository.sdm.properties.MultiplePropertyValue;
import com.hp.systinet.repository.sdm.properties.SinglePropertyValue;

/** One property of an artifact type. */
public interface PropertyDescriptor {
    String getSdmName();

    /** The property's name in the model; the same as {@link #getSdmName()}. */
    String getPropertyName();

    Cardinality getPropertyCardinality();

    PropertyTypeDescriptor getPropertyTypeDescriptor();

    boolean isRelationship();

    /** Whether the model keeps the property only for old data (the virtual property enumerator asks). */
    boolean isDeprecated();

    /** Whether it is a system property of every artifact, such as {@code _owner}. */
    boolean isSystemProperty();

    /** A new, empty value of one item of the property. */
    SinglePropertyValue newSingleValue();

    /** A new, empty value of a multiple property. */
    MultiplePropertyValue newMultiValue();
}
