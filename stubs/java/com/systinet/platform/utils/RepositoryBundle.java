// Stand-in for the host: the repository's message bundle.
package com.systinet.platform.utils;

import org.hp.systinet.localization.L10n;

/** Messages of com/systinet/platform/utils/repository.properties. */
public final class RepositoryBundle {
    private static final String BUNDLE = "com.systinet.platform.utils.repository";

    private RepositoryBundle() {
    }

    public static String getString(String key, Object... args) {
        return new L10n(BUNDLE + "$" + key, args).getString();
    }
}
