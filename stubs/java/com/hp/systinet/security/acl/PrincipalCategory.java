// Stand-in for the host: the kinds of principal.
package com.hp.systinet.security.acl;

/** A user, a group or a role. */
public enum PrincipalCategory {
    USER, GROUP, ROLE
}
