// Stand-in for the host: one page of a result.
package com.hp.systinet.persistence.dao.selection.impl;

import com.hp.systinet.persistence.dao.selection.PaginatedResult;
import com.hp.systinet.persistence.dao.selection.Pagination;

import java.util.List;

/** A page of records. */
public class PaginatedResultImpl<T> implements PaginatedResult<T> {
    private final List<T> records;
    private final int totalCount;
    private final Pagination pagination;

    public PaginatedResultImpl(List<T> records, int totalCount, Pagination pagination) {
        this.records = records;
        this.totalCount = totalCount;
        this.pagination = pagination;
    }

    public List<T> getRecords() {
        return records;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public Pagination getPagination() {
        return pagination;
    }
}
