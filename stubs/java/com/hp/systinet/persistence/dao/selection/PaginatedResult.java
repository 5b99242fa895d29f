// Stand-in for the host: one page of a result.
package com.hp.systinet.persistence.dao.selection;

import java.util.List;

/** The records of the page, the total count of the whole result and the page read. */
public interface PaginatedResult<T> {
    List<T> getRecords();

    int getTotalCount();

    Pagination getPagination();
}
