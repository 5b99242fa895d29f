package com.hp.systinet.sc.datasource;

/**
 * Which part of all rows a result holds.
 */
public interface PaginationMetadata {
    /** The number of rows the result includes. */
    int getIncludeCount();

    /** Whether no rows follow the result's. */
    boolean isEnd();
}
