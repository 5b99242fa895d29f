/*
 * Localized message looked up by key in the diff messages resource bundle for the requested
 * locale; getBundle throws MissingResourceException when the bundle cannot be found.
 */
package com.hp.systinet.sc.impl.diff;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.hp.systinet.localization.L10n;

public class DiffL10n extends L10n {
    private static final long serialVersionUID = 2142933986999832166L;
    private static final String bundle = "com.hp.systinet.sc.impl.diff.messages";

    protected DiffL10n(String key) {
        super(key);
    }

    @Override
    protected ResourceBundle getBundle(Locale locale)
            throws MissingResourceException {
        return ResourceBundle.getBundle(bundle, locale);
    }

}
