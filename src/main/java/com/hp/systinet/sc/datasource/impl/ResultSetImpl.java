package com.hp.systinet.sc.datasource.impl;

import com.hp.systinet.sc.datasource.ColumnMetadata;
import com.hp.systinet.sc.datasource.DataSource;
import com.hp.systinet.sc.datasource.PaginationMetadata;
import com.hp.systinet.sc.datasource.ResultRow;
import com.hp.systinet.sc.datasource.ResultSet;
import com.hp.systinet.sc.datasource.SimpleResultSet;

import java.util.List;
import java.util.Map;

/**
 * A page of rows that the data source computed, with where it lies and its columns.
 */
public class ResultSetImpl implements ResultSet {
    private final DataSource dataSource;
    private final List<ResultRow> data;
    private final PaginationMetadata paginationMetadata;
    private final List<ColumnMetadata> columns;

    public ResultSetImpl(DataSource dataSource, List<ResultRow> data, PaginationMetadata paginationMetadata, List<ColumnMetadata> columns) {
        this.dataSource = dataSource;
        this.data = data;
        this.paginationMetadata = paginationMetadata;
        this.columns = columns;
    }

    /** Rows backed by the maps of column id to value. */
    public static List<ResultRow> fromListMap(List<Map<String, Object>> maps) {
        return SimpleResultSet.fromListMap(maps);
    }

    public List<ResultRow> getData() {
        return data;
    }

    public PaginationMetadata getPaginationMetadata() {
        return paginationMetadata;
    }
}
