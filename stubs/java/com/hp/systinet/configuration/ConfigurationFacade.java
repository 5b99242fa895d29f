// Stand-in for the host: the server's stored configuration, kept in memory.
package com.hp.systinet.configuration;

import com.hp.systinet.configuration.scope.Scope;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Configuration properties by scope. A scope without a value of its own reads its parent's (a user's
 * scope reads its domain's). The methods without a scope use the current user's scope.
 */
public class ConfigurationFacade {
    private final Map<String, Map<String, Object>> scopes = new HashMap<String, Map<String, Object>>();
    private final ScopeFactory scopeFactory = new ScopeFactory();

    private Map<String, Object> values(Scope scope) {
        Map<String, Object> values = scopes.get(scope.getName());
        if (values == null) {
            values = new HashMap<String, Object>();
            scopes.put(scope.getName(), values);
        }
        return values;
    }

    /** The value in the user's scope, null when none is set. */
    public synchronized Object getProperty(String name) {
        return getProperty(scopeFactory.getCurrentScope(), name);
    }

    public synchronized void setProperty(String name, Object value) {
        setProperty(scopeFactory.getCurrentScope(), name, value);
    }

    public synchronized void removeProperty(String name) {
        removeProperty(scopeFactory.getCurrentScope(), name);
    }

    /** The scope's value, else its parent's; null when none is set. */
    public synchronized Object getProperty(Scope scope, String name) {
        for (Scope s = scope; s != null; s = s.getParent()) {
            Object value = values(s).get(name);
            if (value != null) {
                return value;
            }
        }
        return null;
    }

    public synchronized void setProperty(Scope scope, String name, Object value) {
        values(scope).put(name, value);
    }

    /** Removes the scope's own value; a parent's value stays. */
    public synchronized void removeProperty(Scope scope, String name) {
        values(scope).remove(name);
    }

    /** The names starting with the prefix that the scope reads, its own and its parents'. */
    public synchronized Set<String> listProperties(Scope scope, String prefix) {
        Set<String> names = new TreeSet<String>();
        for (Scope s = scope; s != null; s = s.getParent()) {
            for (String name : values(s).keySet()) {
                if (name.startsWith(prefix)) {
                    names.add(name);
                }
            }
        }
        return names;
    }
}
