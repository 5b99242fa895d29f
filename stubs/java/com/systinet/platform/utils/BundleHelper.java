// Stand-in for the host: reads messages of resource bundles.
package com.systinet.platform.utils;

import org.hp.systinet.localization.L10n;

/** Messages by key and bundle name. */
public final class BundleHelper {
    private BundleHelper() {
    }

    /** The message of the bundle (a class path name such as {@code com.example.Messages}). */
    public static String getString(String key, String bundleName) {
        return new L10n(bundleName + "$" + key).getString();
    }
}
