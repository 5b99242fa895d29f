package com.hp.systinet.sc.bulk.security;

import com.hp.systinet.platform.bulk.BulkOperationSettings;
import com.hp.systinet.sc.impl.ownership.ChangeOwnerWorkUnit;

import java.util.List;

/**
 * Settings of the bulk change of owner: the new owner's name (a user, or {@code group:<name>}), and
 * the work units of the changes done, which the operation keeps while it runs.
 */
public class ChangeOwnerSettings extends BulkOperationSettings {
    /**
     * A user name, or group:<name> for a group.
     */
    private String newOwnerName;
    /**
     * Null until set; the running operation stores here the work units of the changes done.
     */
    private List<ChangeOwnerWorkUnit> chownWorkUnits;

    public String getNewOwnerName() {
        return newOwnerName;
    }

    public void setNewOwnerName(String newOwnerName) {
        this.newOwnerName = newOwnerName;
    }

    public List<ChangeOwnerWorkUnit> getChownWorkUnits() {
        return chownWorkUnits;
    }

    public void setChownWorkUnits(List<ChangeOwnerWorkUnit> chownWorkUnits) {
        this.chownWorkUnits = chownWorkUnits;
    }
}
