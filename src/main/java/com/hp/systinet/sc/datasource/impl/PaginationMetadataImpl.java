package com.hp.systinet.sc.datasource.impl;

import com.hp.systinet.sc.datasource.PaginationMetadata;

/**
 * The page asked for (first row, count), the rows the result includes and all rows there are.
 */
public class PaginationMetadataImpl implements PaginationMetadata {
    private final int first;
    private final int count;
    private final int includedCount;
    private final int totalCount;

    public PaginationMetadataImpl(int first, int count, int includedCount, int totalCount) {
        this.first = first;
        this.count = count;
        this.includedCount = includedCount;
        this.totalCount = totalCount;
    }
}
