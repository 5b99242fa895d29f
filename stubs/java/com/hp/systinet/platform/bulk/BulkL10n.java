// Stand-in for the host: messages of the bulk operation framework.
package com.hp.systinet.platform.bulk;

import java.util.Locale;
import java.util.ResourceBundle;

import org.hp.systinet.localization.L10n;

/** A message of the bundle com/hp/systinet/platform/bulk/BulkMessages.properties. */
public class BulkL10n extends L10n {
    private static final long serialVersionUID = 1L;

    public BulkL10n(String key) {
        super(key);
    }

    @Override
    protected ResourceBundle getBundle(Locale locale) {
        return ResourceBundle.getBundle("com.hp.systinet.platform.bulk.BulkMessages", locale);
    }
}
