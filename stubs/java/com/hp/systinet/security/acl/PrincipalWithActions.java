// Stand-in for the host: an ACL entry, a principal with the actions it is given.
package com.hp.systinet.security.acl;

import com.hp.systinet.security.role.Principal;

import java.util.ArrayList;
import java.util.List;

/** A principal and its actions; a role may be bound to a domain. */
public class PrincipalWithActions extends Principal {
    private static final long serialVersionUID = 1L;

    private List<Action> actions = new ArrayList<Action>();
    private String roleDomainId;

    public PrincipalWithActions(Principal principal) {
        super(principal.getPrincipalName(), principal.getPrincipalCategory());
        if (principal instanceof PrincipalWithActions) {
            this.actions = new ArrayList<Action>(((PrincipalWithActions) principal).actions);
            this.roleDomainId = ((PrincipalWithActions) principal).roleDomainId;
        }
    }

    public List<Action> getActions() {
        return actions;
    }

    public void setActions(List<Action> actions) {
        this.actions = actions;
    }

    public String getRoleDomainId() {
        return roleDomainId;
    }

    public void setRoleDomainId(String roleDomainId) {
        this.roleDomainId = roleDomainId;
    }
}
