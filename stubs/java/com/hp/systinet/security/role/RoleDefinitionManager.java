// Stand-in for the host: the roles defined in standin/roles.properties (id = name | visible | contained roles).
package com.hp.systinet.security.role;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import standin.Users;

/** Finds roles and the roles they contain. */
public class RoleDefinitionManager {
    private final Map<String, Role> roles = new TreeMap<String, Role>();

    public RoleDefinitionManager() {
        for (Map.Entry<String, String> entry : Users.load("standin/roles.properties").entrySet()) {
            String[] fields = (entry.getValue() + "| ").split("\\|");
            List<String> contained = fields[2].trim().length() == 0 ? Collections.<String>emptyList()
                : Arrays.asList(fields[2].trim().split("\\s*,\\s*"));
            roles.put(entry.getKey(), new Role(entry.getKey(), fields[0], Boolean.parseBoolean(fields[1].trim()), contained));
        }
    }

    /** The role, or null. */
    public Role findRole(String roleId) {
        return roles.get(roleId);
    }

    public List<Role> listRoles() {
        return new ArrayList<Role>(roles.values());
    }

    /** The roles pickers show; the same in every domain. */
    public List<Role> listVisibleRoles(String domainId) {
        List<Role> result = new ArrayList<Role>();
        for (Role role : roles.values()) {
            if (role.isVisible()) {
                result.add(role);
            }
        }
        return result;
    }

    /** The role and the roles it contains: directly only, or also through those. */
    public List<Role> findContainingRoles(String roleId, boolean directOnly) {
        List<Role> result = new ArrayList<Role>();
        collect(roleId, directOnly ? 1 : Integer.MAX_VALUE, result);
        return result;
    }

    private void collect(String roleId, int depth, List<Role> result) {
        Role role = roles.get(roleId);
        if (role != null && !result.contains(role)) {
            result.add(role);
            if (depth > 0) {
                for (String contained : role.getContainedRoles()) {
                    collect(contained, depth - 1, result);
                }
            }
        }
    }
}
