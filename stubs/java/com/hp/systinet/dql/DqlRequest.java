// Stand-in for the host: a DQL query with its named arguments.
package com.hp.systinet.dql;

import java.util.LinkedHashMap;
import java.util.Map;

/** The query text and the values of its {@code :name} arguments. */
public class DqlRequest {
    private final String query;
    private final Map<String, Object> namedArgs = new LinkedHashMap<String, Object>();

    public DqlRequest(String query) {
        this.query = query;
    }

    public String getQuery() {
        return query;
    }

    public void addNamedArg(String name, Object value) {
        namedArgs.put(name, value);
    }

    public Map<String, Object> getNamedArgs() {
        return namedArgs;
    }
}
