// Stand-in for the host: sessions of the legacy platform repository.
package com.systinet.platform.security;

import com.systinet.platform.Session;

/** Opens legacy repository sessions. */
public final class SecurityManager {
    private SecurityManager() {
    }

    public static Session getAdminSession() {
        return new Session();
    }

    /** A session as the current user; the repository checks that user's rights. */
    public static Session getSessionForCurrentUser() {
        return new Session();
    }
}
