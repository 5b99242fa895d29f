// Stand-in for the host: the SDM's property group of artifacts that may be synchronized with their origin.
package com.hp.systinet.repository.sdm.generated.propertygroups;

import com.hp.systinet.repository.sdm.propertytypes.Category;

/** The synchronization policy (a category of {@code CategoryConstants}). */
public interface ModelPropertiesGroup {
    Category getR_synchronizationKind();
}
