// Stand-in for the host: gives the legacy repository's administrator session.
package com.systinet.platform.security;

import com.systinet.platform.Collection;
import com.systinet.platform.Session;

/** One administrator session over one root collection for the whole server. */
public final class SecurityManager {
    private static final Session ADMIN_SESSION = new Session(new Collection("/"));

    private SecurityManager() {
    }

    public static Session getAdminSession() {
        return ADMIN_SESSION;
    }
}
