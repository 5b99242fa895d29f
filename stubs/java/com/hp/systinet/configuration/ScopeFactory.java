// Stand-in for the host: gives the configuration scopes of domains and users.
package com.hp.systinet.configuration;

import com.hp.systinet.configuration.scope.Scope;
import com.hp.systinet.security.auth.SecurityContext;

/** Domain scopes, and user scopes that read through to their domain's scope. */
public class ScopeFactory {
    public Scope getDomainScope(String domainId) {
        return new Scope("domain:" + domainId, null);
    }

    public Scope getUserScope(String userName, String domainId) {
        return new Scope("user:" + userName, getDomainScope(domainId));
    }

    /** The signed-in user's scope in the top level domain. */
    public Scope getCurrentScope() {
        return getUserScope(SecurityContext.current().getName(), "topLevelDomain");
    }
}
