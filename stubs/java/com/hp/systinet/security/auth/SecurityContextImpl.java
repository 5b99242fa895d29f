// Stand-in for the host: a signed-in user's context, with the roles and groups from standin/users.properties.
package com.hp.systinet.security.auth;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

/** A user with roles, groups and a working domain. */
public class SecurityContextImpl extends SecurityContext {
    private final String name;
    private final Set<String> roles = new LinkedHashSet<String>();
    private final Set<String> groups = new LinkedHashSet<String>();
    private String workingDomainId = "default";

    public SecurityContextImpl(String name, Collection<String> roles, Collection<String> groups) {
        this.name = name;
        if (roles != null) {
            this.roles.addAll(roles);
        }
        if (groups != null) {
            this.groups.addAll(groups);
        }
    }

    public String getName() {
        return name;
    }

    public Set<String> getRoles() {
        return roles;
    }

    public Set<String> getGroups() {
        return groups;
    }

    public String getWorkingDomainId() {
        return workingDomainId;
    }

    public void setWorkingDomainId(String workingDomainId) {
        this.workingDomainId = workingDomainId;
    }
}
