// Stand-in for the host: a role of standin/roles.properties.
package com.hp.systinet.security.role;

import java.util.List;

/** A role: its id, its name, whether pickers show it, and the roles it contains. */
public class Role {
    private final String roleId;
    private final String name;
    private final boolean visible;
    private final List<String> containedRoles;

    public Role(String roleId, String name, boolean visible, List<String> containedRoles) {
        this.roleId = roleId;
        this.name = name;
        this.visible = visible;
        this.containedRoles = containedRoles;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getName() {
        return name;
    }

    public boolean isVisible() {
        return visible;
    }

    List<String> getContainedRoles() {
        return containedRoles;
    }
}
