// Stand-in for the host: makes unique identifiers.
package com.systinet.uddi.util;

/** New random identifiers. */
public final class UUID {
    private UUID() {
    }

    public static String uuidgen() {
        return java.util.UUID.randomUUID().toString();
    }
}
