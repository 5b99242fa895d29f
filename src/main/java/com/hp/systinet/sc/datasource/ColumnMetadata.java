package com.hp.systinet.sc.datasource;

/**
 * Description of a column of a data source's result.
 */
public interface ColumnMetadata {
}
