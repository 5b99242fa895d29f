package com.hp.systinet.sc.datasource;

/**
 * Which part of all rows a result holds.
 */
public interface PaginationMetadata {
}
