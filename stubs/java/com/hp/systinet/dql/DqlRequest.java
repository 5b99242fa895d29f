// Stand-in for the host: a DQL query to run.
package com.hp.systinet.dql;

/** The text of a DQL query. */
public class DqlRequest {
    private final String query;

    public DqlRequest(String query) {
        this.query = query;
    }

    public String getQuery() {
        return query;
    }
}
