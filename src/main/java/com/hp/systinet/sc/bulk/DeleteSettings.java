package com.hp.systinet.sc.bulk;

import com.hp.systinet.platform.bulk.BulkOperationSettings;

/**
 * Settings of the bulk delete: whether incoming relations are ignored, whether one artifact is
 * deleted from its own page, and whether artifacts that cannot be deleted are skipped, not failed.
 */
public class DeleteSettings extends BulkOperationSettings {
    /**
     * When true, artifacts still referred to by incoming relations are deleted anyway.
     */
    private boolean ignoreUsage;
    private boolean singleArtifactDelete;
    /**
     * When true, an artifact that cannot be deleted is skipped and the bulk delete goes on.
     */
    private boolean doNotFail;

    public boolean isIgnoreUsage() {
        return ignoreUsage;
    }

    public void setIgnoreUsage(boolean ignoreUsage) {
        this.ignoreUsage = ignoreUsage;
    }

    public boolean isSingleArtifactDelete() {
        return singleArtifactDelete;
    }

    public void setSingleArtifactDelete(boolean singleArtifactDelete) {
        this.singleArtifactDelete = singleArtifactDelete;
    }

    public boolean isDoNotFail() {
        return doNotFail;
    }

    public void setDoNotFail(boolean doNotFail) {
        this.doNotFail = doNotFail;
    }
}
