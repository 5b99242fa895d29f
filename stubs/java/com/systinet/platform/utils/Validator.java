// Stand-in for the host: argument checks of the legacy platform.
package com.systinet.platform.utils;

/** Refuses missing values. */
public final class Validator {
    private Validator() {
    }

    /** IllegalArgumentException naming the value when it is null. */
    public static void notNull(Object value, String name) {
        if (value == null) {
            throw new IllegalArgumentException(name + " is not set");
        }
    }
}
