// Stand-in for the host: categories that the SDM model defines.
package com.hp.systinet.repository.sdm;

import com.hp.systinet.repository.sdm.propertytypes.Category;

/** The synchronization policies of data artifacts. */
public final class CategoryConstants {
    private static final String SYNCHRONIZATION_KIND_TAXONOMY = "uddi:systinet.com:synchronizationKind";
    public static final Category SYNCHRONIZATION_AUTO = new Category(SYNCHRONIZATION_KIND_TAXONOMY, "Automatic", "auto");
    public static final Category SYNCHRONIZATION_MANUAL = new Category(SYNCHRONIZATION_KIND_TAXONOMY, "Manual", "manual");

    private CategoryConstants() {
    }
}
