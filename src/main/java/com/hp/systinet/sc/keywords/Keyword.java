/*
 * Pairs a keyword with the number of artifacts carrying it, and shares one comparator that orders
 * keywords by their text.
 */
package com.hp.systinet.sc.keywords;

import java.util.Comparator;

/**
 * A keyword and the number of artifacts that carry it.
 */
public class Keyword {
    /**
     * One stateless instance serves all callers; a null keyword fails with a NullPointerException.
     */
    private static final Comparator<Keyword> BY_KEYWORD = new Comparator<Keyword>() {
        public int compare(Keyword k1, Keyword k2) {
            // Case is ignored first, so "apple" sorts before "Banana".
            int result = k1.keyword.compareToIgnoreCase(k2.keyword);
            // Ties are broken by exact comparison, so "Java" sorts before "java".
            return result != 0 ? result : k1.keyword.compareTo(k2.keyword);
        }
    };

    private final String keyword;
    private final Long count;

    public Keyword(String keyword, Long count) {
        this.keyword = keyword;
        this.count = count;
    }

    public String getKeyword() {
        return keyword;
    }

    public Long getCount() {
        return count;
    }

    /** Orders keywords alphabetically, ignoring case first. */
    public static Comparator<Keyword> getComparator() {
        return BY_KEYWORD;
    }
}
