// Stand-in for the host: the description of an SDM property's type.
package com.hp.systinet.repository.sdm.desc;

/** The type of a property's values. */
public interface PropertyTypeDescriptor {
}
