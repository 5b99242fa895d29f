// Stand-in for the host: one row of a DQL result.
package com.hp.systinet.dql;

import java.util.List;

/** The values of the selected columns, by position or by column name. */
public class DqlResultRow {
    private final List<String> columns;
    private final Object[] values;

    public DqlResultRow(List<String> columns, Object[] values) {
        this.columns = columns;
        this.values = values;
    }

    /** The names of the columns, in the order of the select. */
    public List<String> getAllColumns() {
        return columns;
    }

    public Object getValue(int index) {
        return values[index];
    }

    /** The value of the column (its {@code as} name, else the property's name); null for no such column. */
    public Object get(String column) {
        int index = columns.indexOf(column);
        return index < 0 ? null : values[index];
    }
}
