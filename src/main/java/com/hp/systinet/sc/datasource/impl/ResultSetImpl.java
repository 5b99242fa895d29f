package com.hp.systinet.sc.datasource.impl;

import com.hp.systinet.sc.datasource.ColumnMetadata;
import com.hp.systinet.sc.datasource.DataSource;
import com.hp.systinet.sc.datasource.PaginationMetadata;
import com.hp.systinet.sc.datasource.ResultRow;
import com.hp.systinet.sc.datasource.ResultSet;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The rows that a data source computed, with their page and columns.
 */
public class ResultSetImpl implements ResultSet {
    private final List<ResultRow> data;
    private final PaginationMetadata paginationMetadata;

    public ResultSetImpl(DataSource dataSource, List<ResultRow> data, PaginationMetadata paginationMetadata,
            List<ColumnMetadata> columns) {
        // The data source and columns are not kept; the rows are held as given.
        this.data = data;
        this.paginationMetadata = paginationMetadata;
    }

    /** Rows backed by the maps of column id to value; a {@link MapRow} gives its map. */
    public static List<ResultRow> fromListMap(List<Map<String, Object>> maps) {
        // Each row wraps its map rather than copying it, so writes to getValues change the map.
        List<ResultRow> rows = new ArrayList<ResultRow>(maps.size());
        for (Map<String, Object> map : maps) {
            rows.add(new MapRow(map));
        }
        return rows;
    }

    public List<ResultRow> getData() {
        return data;
    }

    public PaginationMetadata getPagingMetadata() {
        return paginationMetadata;
    }

    /** A row of a map of column id to value. */
    public static class MapRow implements ResultRow {
        private final Map<String, Object> values;

        public MapRow(Map<String, Object> values) {
            this.values = values;
        }

        public Object get(String columnId) {
            // Null both for an unknown column and for a null value.
            return values.get(columnId);
        }

        public Map<String, Object> getValues() {
            // The backing map itself; AbstractBeanDataSource writes bean properties into it.
            return values;
        }
    }
}
