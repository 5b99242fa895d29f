// Stand-in for the host: a signed-in user's context, with the roles and groups from standin/users.properties.
package com.hp.systinet.security.auth;

import com.hp.systinet.security.acl.PrincipalCategory;
import com.hp.systinet.security.role.Principal;
import com.hp.systinet.security.role.Role;
import com.hp.systinet.security.role.RoleDefinitionManager;
import com.hp.systinet.security.role.RoleManager;
import com.hp.systinet.security.usergroup.GroupApi;
import com.hp.systinet.spring.BeanFactoryHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** A user with roles, groups and a working domain. */
public class SecurityContextImpl extends SecurityContext {
    private String name;
    private final Set<String> roles = new LinkedHashSet<String>();
    private final Set<String> groups = new LinkedHashSet<String>();
    private String workingDomainId = "default";
    private final Map<String, Object> userAttributes = new HashMap<String, Object>();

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

    public void setName(String name) {
        this.name = name;
    }

    /** Reads the user's groups anew from the group API. */
    public void initGroupAndRoles() {
        groups.clear();
        groups.addAll(((GroupApi) BeanFactoryHelper.getBean(GroupApi.class)).groupsOf(name));
    }

    /** Whether a role assigned in the domain to the user or one of its groups is or contains the role. */
    public boolean isInRole(String roleId, String domainId) {
        RoleManager roleManager = (RoleManager) BeanFactoryHelper.getBean(RoleManager.class);
        RoleDefinitionManager definitions = (RoleDefinitionManager) BeanFactoryHelper.getBean(RoleDefinitionManager.class);
        List<Principal> principals = new ArrayList<Principal>();
        principals.add(Principal.getUserPrincipal(name));
        for (String group : groups) {
            principals.add(new Principal(group, PrincipalCategory.GROUP));
        }
        for (Principal principal : principals) {
            for (String assigned : roleManager.findRoles(principal, domainId)) {
                for (Role role : definitions.findContainingRoles(assigned, false)) {
                    if (role.getRoleId().equals(roleId)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public Map<String, Object> getUserAttributes() {
        return userAttributes;
    }

    public Object getUserAttribute(String key) {
        return userAttributes.get(key);
    }
}
