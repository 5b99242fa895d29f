// Stand-in for the host: a user, group or role, and its encoded id ("name", "group:name", "role:name").
package com.hp.systinet.security.role;

import com.hp.systinet.security.acl.PrincipalCategory;

import java.io.Serializable;

/** A principal. A user's encoded id is its name; a group's and a role's carry a prefix. */
public class Principal implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String principalName;
    private final PrincipalCategory principalCategory;

    public Principal(String principalName, PrincipalCategory principalCategory) {
        this.principalName = principalName;
        this.principalCategory = principalCategory;
    }

    public static Principal getUserPrincipal(String name) {
        return new Principal(name, PrincipalCategory.USER);
    }

    public static Principal getPrincipalFromEncodedId(String encodedId) {
        for (PrincipalCategory category : new PrincipalCategory[] {PrincipalCategory.GROUP, PrincipalCategory.ROLE}) {
            String prefix = category.name().toLowerCase() + ":";
            if (encodedId.startsWith(prefix)) {
                return new Principal(encodedId.substring(prefix.length()), category);
            }
        }
        return getUserPrincipal(encodedId);
    }

    public String getPrincipalName() {
        return principalName;
    }

    public PrincipalCategory getPrincipalCategory() {
        return principalCategory;
    }

    public String getEncodedId() {
        return principalCategory == PrincipalCategory.USER ? principalName
            : principalCategory.name().toLowerCase() + ":" + principalName;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Principal && getEncodedId().equals(((Principal) o).getEncodedId());
    }

    @Override
    public int hashCode() {
        return getEncodedId().hashCode();
    }
}
