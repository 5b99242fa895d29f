package com.hp.systinet.sc.datasource.impl;

import com.hp.systinet.sc.datasource.PaginationMetadata;

/**
 * The page asked for (first row, count), the rows it holds and the rows there are in all.
 */
public class PaginationMetadataImpl implements PaginationMetadata {
    private final int first;
    private final int count;
    private final int includeCount;
    private final int totalCount;

    public PaginationMetadataImpl(int first, int count, int includeCount, int totalCount) {
        this.first = first;
        this.count = count;
        this.includeCount = includeCount;
        this.totalCount = totalCount;
    }

    public int getIncludeCount() {
        return includeCount;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public boolean isEnd() {
        // True when the page reaches the last row: first 8, 2 rows included, 10 in all gives 8 + 2
        // >= 10; a page past the end also counts.
        return first + includeCount >= totalCount;
    }
}
