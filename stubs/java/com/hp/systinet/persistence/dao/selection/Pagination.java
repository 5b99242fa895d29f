// Stand-in for the host: which page of a result to read.
package com.hp.systinet.persistence.dao.selection;

/** The offset of the first record and the page size. */
public class Pagination {
    private final int offset;
    private final int count;

    public Pagination(int offset, int count) {
        this.offset = offset;
        this.count = count;
    }

    public int getOffset() {
        return offset;
    }

    public int getCount() {
        return count;
    }
}
