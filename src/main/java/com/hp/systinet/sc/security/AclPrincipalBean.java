/*
 * Holds one ACL principal with four flags, add or remove for each of read and write, that a caller
 * sets through the setters and reads back through the is-getters.
 */
package com.hp.systinet.sc.security;

import com.hp.systinet.security.acl.PrincipalWithActions;

/**
 * A principal of the ACL editor with the rights to add to it and to remove from it.
 */
public class AclPrincipalBean {
    private final PrincipalWithActions principal;
    /**
     * All four flags start false, so a new bean asks for no change of rights until a setter is
     * called; each setter changes only its own flag.
     */
    private boolean addRead;
    private boolean addWrite;
    private boolean removeRead;
    private boolean removeWrite;

    public AclPrincipalBean(PrincipalWithActions principal) {
        this.principal = principal;
    }

    public PrincipalWithActions getPrincipal() {
        return principal;
    }

    public boolean isAddRead() {
        return addRead;
    }

    public void setAddRead(boolean addRead) {
        this.addRead = addRead;
    }

    public boolean isAddWrite() {
        return addWrite;
    }

    public void setAddWrite(boolean addWrite) {
        this.addWrite = addWrite;
    }

    public boolean isRemoveRead() {
        return removeRead;
    }

    public void setRemoveRead(boolean removeRead) {
        this.removeRead = removeRead;
    }

    public boolean isRemoveWrite() {
        return removeWrite;
    }

    public void setRemoveWrite(boolean removeWrite) {
        this.removeWrite = removeWrite;
    }
}
