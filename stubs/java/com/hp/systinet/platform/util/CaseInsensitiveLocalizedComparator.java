// Stand-in for the host: base of comparators of localized texts.
package com.hp.systinet.platform.util;

import java.text.Collator;
import java.util.Comparator;

import org.hp.systinet.localization.L10n;

/** Compares by texts of the default locale, ignoring case, with {@link #collator}. */
public abstract class CaseInsensitiveLocalizedComparator<T> implements Comparator<T> {
    protected final Collator collator = L10n.getCollator(Collator.SECONDARY);
}
