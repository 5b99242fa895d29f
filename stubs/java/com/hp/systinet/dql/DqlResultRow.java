// Stand-in for the host: one row of a DQL result.
package com.hp.systinet.dql;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The values of a row by column name, in the order of the query's select. */
public class DqlResultRow {
    private final Map<String, Object> values = new LinkedHashMap<String, Object>();

    public DqlResultRow(Map<String, Object> values) {
        this.values.putAll(values);
    }

    public List<String> getAllColumns() {
        return new ArrayList<String>(values.keySet());
    }

    public Object get(String column) {
        return values.get(column);
    }
}
