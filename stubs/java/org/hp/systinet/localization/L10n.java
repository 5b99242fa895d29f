// Stand-in for the host: the catalog server's localized message.
package org.hp.systinet.localization;

import java.io.Serializable;
import java.text.Collator;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * A message key with its arguments, resolved in a resource bundle when its text is asked for.
 * A key of the form {@code bundle$key} names its bundle; subclasses name theirs by overriding
 * {@link #getBundle(Locale)}.
 */
public class L10n implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String bundleName;
    private final String key;
    private final List<Object> args = new ArrayList<Object>();

    public L10n(String key) {
        int dollar = key.indexOf('$');
        this.bundleName = dollar < 0 ? null : key.substring(0, dollar);
        this.key = dollar < 0 ? key : key.substring(dollar + 1);
    }

    public L10n(String key, Object... args) {
        this(key);
        if (args != null) {
            this.args.addAll(Arrays.asList(args));
        }
    }

    /** The message {@code bundle$key} with its arguments. */
    public static L10n getL10n(String bundleAndKey, Object[] args) {
        return new L10n(bundleAndKey, args);
    }

    /** Adds one more argument. */
    public L10n arg(Object arg) {
        args.add(arg);
        return this;
    }

    protected ResourceBundle getBundle(Locale locale) throws MissingResourceException {
        return ResourceBundle.getBundle(bundleName, locale);
    }

    public String getString() {
        return getString(Locale.getDefault());
    }

    public String getString(Locale locale) {
        String pattern;
        try {
            pattern = getBundle(locale).getString(key);
        } catch (MissingResourceException e) {
            return key;
        }
        return args.isEmpty() ? pattern : MessageFormat.format(pattern, args.toArray());
    }

    @Override
    public String toString() {
        return getString();
    }

    /** The server's format of dates with times. */
    public static DateFormat getDateTimeInstance() {
        return DateFormat.getDateTimeInstance();
    }

    /** A collator of the default locale with the strength of {@link Collator} (1: secondary, ignoring case). */
    public static Collator getCollator(int strength) {
        Collator collator = Collator.getInstance(Locale.getDefault());
        collator.setStrength(strength);
        return collator;
    }
}
