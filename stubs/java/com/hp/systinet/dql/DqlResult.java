// Stand-in for the host: the rows a DQL query found.
package com.hp.systinet.dql;

import java.util.List;

/** The rows, in the query's order. */
public class DqlResult {
    private final List<DqlResultRow> data;

    public DqlResult(List<DqlResultRow> data) {
        this.data = data;
    }

    public List<DqlResultRow> getData() {
        return data;
    }
}
