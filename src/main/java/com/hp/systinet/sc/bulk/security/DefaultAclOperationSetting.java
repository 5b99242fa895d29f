package com.hp.systinet.sc.bulk.security;

import com.hp.systinet.platform.bulk.BulkOperationSettings;
import com.hp.systinet.security.acl.DefaultAce;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings of the change of default ACEs: the ACEs to delete, those to add, and whether existing
 * artifacts' ACLs change too.
 */
public class DefaultAclOperationSetting extends BulkOperationSettings {
    /**
     * Both lists are filled through their getters and never replaced.
     */
    private final List<DefaultAce> deleteDefaultAce = new ArrayList<DefaultAce>();
    private final List<DefaultAce> addDefaultAce = new ArrayList<DefaultAce>();
    /**
     * When false, only the default ACEs change; when true, existing artifacts' ACLs change too.
     */
    private boolean propagateChange;

    public List<DefaultAce> getDeleteDefaultAce() {
        return deleteDefaultAce;
    }

    public List<DefaultAce> getAddDefaultAce() {
        return addDefaultAce;
    }

    public boolean isPropagateChange() {
        return propagateChange;
    }

    public void setPropagateChange(boolean propagateChange) {
        this.propagateChange = propagateChange;
    }
}
