package com.hp.systinet.sc.bulk.security;

import com.hp.systinet.platform.bulk.BulkOperationSettings;
import com.hp.systinet.sc.security.AclPrincipalBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings of the bulk ACL change: the principals with the actions to add or remove, and whether
 * the entries added replace the artifacts' ACL.
 */
public class ChangeAclSettings extends BulkOperationSettings {
    /**
     * Filled by callers through getAcls; the list itself is never replaced.
     */
    private final List<AclPrincipalBean> acls = new ArrayList<AclPrincipalBean>();
    /**
     * When true, the entries added replace each artifact's ACL instead of joining it.
     */
    private boolean replace;

    public List<AclPrincipalBean> getAcls() {
        return acls;
    }

    public boolean isReplace() {
        return replace;
    }

    public void setReplace(boolean replace) {
        this.replace = replace;
    }
}
