// Stand-in for the host: the kind of principal a user event is sent to.
package com.hp.systinet.userevent;

import com.hp.systinet.security.acl.PrincipalCategory;

/** A user, a group or a role. */
public enum PrincipalType {
    USER, GROUP, ROLE;

    public static PrincipalType valueOf(PrincipalCategory category) {
        return valueOf(category.name());
    }
}
