/*
 * Localized messages of the customization package. L10n is given a bundle lookup that points at
 * this package's messages bundle.
 */
package com.hp.systinet.sc.customization;

import java.util.Locale;
import java.util.ResourceBundle;

import org.hp.systinet.localization.L10n;

/**
 * Messages of the customization, from the bundle {@code com.hp.systinet.sc.customization.messages}.
 */
public final class L10nCustomization extends L10n {
    private static final long serialVersionUID = 1L;

    /**
     * The package name plus ".messages", giving com.hp.systinet.sc.customization.messages.
     */
    private static final String BUNDLE_NAME = L10nCustomization.class.getPackage().getName() + ".messages";

    public L10nCustomization(String key) {
        super(key);
    }

    public L10nCustomization(String key, Object[] args) {
        super(key, args);
    }

    @Override
    protected ResourceBundle getBundle(Locale locale) {
        // ResourceBundle applies its usual locale fallback; a missing bundle throws
        // MissingResourceException.
        return ResourceBundle.getBundle(BUNDLE_NAME, locale);
    }
}
