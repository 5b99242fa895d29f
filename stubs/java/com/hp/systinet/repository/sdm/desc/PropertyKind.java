// Stand-in for the host: what kind of value an SDM property type has.
package com.hp.systinet.repository.sdm.desc;

/** Kinds of property types. */
public enum PropertyKind {
    GENERAL
}
