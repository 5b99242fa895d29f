package com.hp.systinet.sc.datasource;

import java.util.Collection;

/**
 * A data source that gives the ids of all its rows, for selecting them all at once.
 *
 * @param <T> the type of the ids
 */
public interface SelectAllRows<T> {
    /**
     * Ids of all the rows, not just one page's.
     */
    Collection<T> getAllIds();

    /** The column whose values are the ids. */
    void setIdQueryColumn(String idQueryColumn);
}
