package com.hp.systinet.sc.datasource;

/**
 * One row of a result: values by column id.
 */
public interface ResultRow {
    /**
     * The column id is the column's alias, its name when no alias was given.
     */
    Object get(String columnId);
}
