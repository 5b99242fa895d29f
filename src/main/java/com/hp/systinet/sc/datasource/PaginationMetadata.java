package com.hp.systinet.sc.datasource;

/**
 * Where a result's page lies: the rows it holds and how many there are in all.
 */
public interface PaginationMetadata {
    /**
     * The number of rows this page holds.
     */
    int getIncludeCount();

    int getTotalCount();

    /** Whether no rows follow the result's. */
    boolean isEnd();
}
