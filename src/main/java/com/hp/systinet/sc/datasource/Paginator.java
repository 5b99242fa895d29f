package com.hp.systinet.sc.datasource;

/**
 * Which rows of a result to give: count rows from the first (0-based).
 */
public class Paginator {
    /** All the rows. */
    public static final Paginator ALL = new Paginator(0, Integer.MAX_VALUE);

    private final int first;
    private final int count;

    /**
     * Neither value is checked; negative values are accepted.
     */
    public Paginator(int first, int count) {
        this.first = first;
        this.count = count;
    }

    public int getFirst() {
        return first;
    }

    public int getCount() {
        return count;
    }
}
