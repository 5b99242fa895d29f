/*
 * Localized message whose text comes from the widget message bundle. The constructors pass a key
 * and optional arguments to L10n, and getBundle loads that bundle for the requested locale.
 */
package com.hp.systinet.sc.impl.widgets;

import java.util.Locale;
import java.util.ResourceBundle;

import org.hp.systinet.localization.L10n;

public class L10nWidgets extends L10n {

    private static final long serialVersionUID = 3778956783269901382L;

    private static final String BUNDLE_NAME = "com.hp.systinet.sc.ui.impl.widgets.WidgetMessages";

    public L10nWidgets(String key) {
        super(key);
    }

    public L10nWidgets(String key, Object[] arguments) {
        super(key, arguments);
    }

    /**
     * Wraps the single argument in a one-element array for message formatting.
     */
    public L10nWidgets(String key, Object argument) {
        super(key, new Object[] { argument });
    }

    @Override
    protected ResourceBundle getBundle(Locale locale) {
        return ResourceBundle.getBundle(BUNDLE_NAME, locale);
    }

}
