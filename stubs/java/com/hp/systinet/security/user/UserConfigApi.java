// Stand-in for the host: users' settings, kept in memory.
package com.hp.systinet.security.user;

import com.hp.systinet.security.auth.SecurityContext;

import java.util.HashMap;
import java.util.Map;

/** The default domain of each user. */
public class UserConfigApi {
    private final Map<String, String> defaultDomains = new HashMap<String, String>();

    /** The user's default domain, or null when none is set. */
    public synchronized String getDefaultDomain(SecurityContext context) {
        return defaultDomains.get(context.getName());
    }

    public synchronized void setDefaultDomain(String userName, String domainId) {
        defaultDomains.put(userName, domainId);
    }
}
