/*
 * Supplies localized ownership messages. The inherited L10n handling keeps the key and arguments,
 * and getBundle loads the OwnershipMessages bundle for the requested locale.
 */
package com.hp.systinet.sc.impl.ownership;

import java.util.Locale;
import java.util.ResourceBundle;

import org.hp.systinet.localization.L10n;

/**
 * Localization support for the ownership package.
 */
public class OwnershipL10n extends L10n {

    private static final String BUNDLE_NAME = "com.hp.systinet.sc.impl.ownership.OwnershipMessages";

    public OwnershipL10n(String key) {
        super(key);
    }

    public OwnershipL10n(String key, Object[] arguments) {
        super(key, arguments);
    }

    /**
     * Wraps the single argument in a one-element array so it is formatted exactly like the array
     * form.
     */
    public OwnershipL10n(String key, Object arg) {
        this(key, new Object[]{arg});
    }

    /**
     * {@inheritDoc}
     */
    protected ResourceBundle getBundle(Locale locale) {
        return ResourceBundle.getBundle(BUNDLE_NAME, locale);
    }
}
