package com.hp.systinet.sc.datasource;

import com.hp.systinet.sc.datasource.impl.PaginationMetadataImpl;
import com.hp.systinet.sc.datasource.impl.ResultSetImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A result computed in memory: the page of the rows that the paginator selects.
 */
public class SimpleResultSet implements ResultSet {
    private final List<ResultRow> data;
    private final PaginationMetadata paginationMetadata;

    /** The page of the rows; the data source and its columns are those the rows come from. */
    public SimpleResultSet(DataSource dataSource, List<ColumnMetadata> columns, List<ResultRow> rows, Paginator paginator) {
        // Clamps first to the row count so subList never starts past the end; a page past the last
        // row is empty.
        int from = Math.min(paginator.getFirst(), rows.size());
        // Adds in long so first + count cannot overflow int: 10 rows, first 8, count 5 gives rows
        // 8 to 10, two rows.
        int to = (int) Math.min((long) from + paginator.getCount(), rows.size());
        // A copy, so the page keeps its rows when the caller's list changes.
        this.data = new ArrayList<ResultRow>(rows.subList(from, to));
        // Keeps the requested first and count, not the clamped ones.
        this.paginationMetadata = new PaginationMetadataImpl(paginator.getFirst(), paginator.getCount(), data.size(), rows.size());
    }

    /** Rows backed by the maps of column id to value, as {@link ResultSetImpl#fromListMap} makes them. */
    public static List<ResultRow> fromListMap(List<Map<String, Object>> maps) {
        return ResultSetImpl.fromListMap(maps);
    }

    public List<ResultRow> getData() {
        return data;
    }

    public PaginationMetadata getPagingMetadata() {
        return paginationMetadata;
    }
}
