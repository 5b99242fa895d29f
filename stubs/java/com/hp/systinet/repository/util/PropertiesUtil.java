// Stand-in for the host: conversions of property values.
package com.hp.systinet.repository.util;

import com.hp.systinet.repository.sdm.properties.Uuid;

/** Converts texts to property values. */
public final class PropertiesUtil {
    private PropertiesUtil() {
    }

    public static Uuid toUuid(String uuid) {
        return new Uuid(uuid);
    }
}
