// Stand-in for the host: reads texts of resource bundles.
package com.systinet.platform.utils;

import org.hp.systinet.localization.L10n;

/** Texts of resource bundles. */
public final class BundleHelper {
    private BundleHelper() {
    }

    /** The text of {@code bundle$key}, formatted with the arguments. */
    public static String getString(String bundleAndKey, Object[] args) {
        return new L10n(bundleAndKey, args).getString();
    }

    /** The text of the key in the bundle (a class path name such as {@code com.example.Messages}). */
    public static String getString(String key, String bundleName) {
        return new L10n(bundleName + "$" + key).getString();
    }
}
