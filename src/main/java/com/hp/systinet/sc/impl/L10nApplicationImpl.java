/*
 * Localizes keys against the "messages" bundle in this class's own package for the locale asked
 * for. Instances come from the constructors or from the getMessage factory, which passes the key
 * and arguments straight to L10n.
 */
package com.hp.systinet.sc.impl;

import java.util.Locale;
import java.util.ResourceBundle;

import org.hp.systinet.localization.L10n;

public final class L10nApplicationImpl extends L10n {

    private static final long serialVersionUID = 4480467687350514448L;

    /**
     * Built from the package name, so it equals "com.hp.systinet.sc.impl.messages", the same base
     * name used by ArtifactCheckerImpl.
     */
    private static final String BUNDLE_NAME = L10nApplicationImpl.class.getPackage().getName() + ".messages";

    public L10nApplicationImpl(String key) {
        super(key);
    }

    public L10nApplicationImpl(String key, Object... args) {
        super(key, args);
    }

    public static L10nApplicationImpl getMessage(String key, Object... arguments) {
        return new L10nApplicationImpl(key, arguments);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected ResourceBundle getBundle(Locale locale) {
        // The standard lookup falls back from the given locale to more general ones and then to
        // the base bundle, and throws MissingResourceException if none exists.
        return ResourceBundle.getBundle(BUNDLE_NAME, locale);
    }
}
