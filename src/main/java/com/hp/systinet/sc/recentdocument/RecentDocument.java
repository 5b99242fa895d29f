package com.hp.systinet.sc.recentdocument;

import java.io.Serializable;

/**
 * A document that the user visited, with the time of the visit. Documents sort from the earliest
 * visit to the latest.
 */
public class RecentDocument implements Serializable, Comparable<RecentDocument> {
    private static final long serialVersionUID = 1L;

    /** The last visit time given, so that later visits always get later times. */
    private static long lastVisit;

    private final String id;
    private final RecentDocumentType type;
    private final long visited;

    /** A visit of the document now. */
    public RecentDocument(String id, RecentDocumentType type) {
        this.id = id;
        this.type = type;
        this.visited = nextVisit();
    }

    /**
     * Synchronized so that concurrent visits never get the same time.
     */
    private static synchronized long nextVisit() {
        // Never repeats and never goes back. If the clock reads 1000 twice, the second visit gets
        // 1001.
        lastVisit = Math.max(System.currentTimeMillis(), lastVisit + 1);
        return lastVisit;
    }

    public String getId() {
        return id;
    }

    public RecentDocumentType getType() {
        return type;
    }

    /**
     * Looks only at the visit time, not at id or type.
     */
    public int compareTo(RecentDocument other) {
        return visited < other.visited ? -1 : (visited == other.visited ? 0 : 1);
    }
}
