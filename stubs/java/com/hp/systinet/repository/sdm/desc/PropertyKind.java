// Stand-in for the host: the kinds of SDM property types.
package com.hp.systinet.repository.sdm.desc;

/** What the values of a property type are: a plain Java value, a category, a relation, or a compound of fields. */
public enum PropertyKind {
    PRIMITIVE_WRAPPER, CATEGORY, RELATION, COMPOUND,
    /** Values that are none of the model's types, such as a lifecycle stage. */
    GENERAL
}
