package com.hp.systinet.sc.bulk;

import com.hp.systinet.platform.bulk.BulkOperationSettings;

/**
 * Settings of the bulk synchronization of data artifacts: whether data edited in the catalog is kept
 * when its origin changed.
 */
public class SynchronizeSettings extends BulkOperationSettings {
    /**
     * When true, values changed in the catalog are kept even when the origin's data changed.
     */
    private boolean keepLocalChanges;

    public boolean isKeepLocalChanges() {
        return keepLocalChanges;
    }

    public void setKeepLocalChanges(boolean keepLocalChanges) {
        this.keepLocalChanges = keepLocalChanges;
    }
}
