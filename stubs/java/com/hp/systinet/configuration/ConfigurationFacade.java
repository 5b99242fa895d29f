// Stand-in for the host: the server's stored configuration, kept in memory.
package com.hp.systinet.configuration;

import com.hp.systinet.security.auth.SecurityContext;

import java.util.HashMap;
import java.util.Map;

/** Configuration properties in the current user's scope: each user has its own values. */
public class ConfigurationFacade {
    private final Map<String, Map<String, Object>> userScopes = new HashMap<String, Map<String, Object>>();

    private Map<String, Object> userScope() {
        String user = SecurityContext.current().getName();
        Map<String, Object> scope = userScopes.get(user);
        if (scope == null) {
            scope = new HashMap<String, Object>();
            userScopes.put(user, scope);
        }
        return scope;
    }

    /** The value in the user's scope, null when none is set. */
    public synchronized Object getProperty(String name) {
        return userScope().get(name);
    }

    public synchronized void setProperty(String name, Object value) {
        userScope().put(name, value);
    }

    public synchronized void removeProperty(String name) {
        userScope().remove(name);
    }
}
