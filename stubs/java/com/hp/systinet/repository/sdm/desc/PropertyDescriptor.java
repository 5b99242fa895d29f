// Stand-in for the host: SDM property description; the stand-in's own is standin.SdmProperty.
package com.hp.systinet.repository.sdm.desc;

/** One property of an artifact type. */
public interface PropertyDescriptor {
    String getSdmName();

    Cardinality getPropertyCardinality();

    /** Whether the property's values are relations to other artifacts. */
    boolean isRelationship();
}
