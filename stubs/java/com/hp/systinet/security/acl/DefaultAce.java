// Stand-in for the host: an ACL entry that new artifacts get.
package com.hp.systinet.security.acl;

import com.hp.systinet.security.role.Principal;

/** A principal with the actions that each new artifact gives it. */
public class DefaultAce extends PrincipalWithActions {
    private static final long serialVersionUID = 1L;

    public DefaultAce(Principal principal) {
        super(principal);
    }
}
