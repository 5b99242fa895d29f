/*
 * Immutable description of one release: id, date, name and whether it is the newest or the oldest.
 * The flags are whatever the creator passes.
 */
package com.hp.systinet.sc.customization;

import java.util.Date;

/**
 * A named release of the customizations.
 */
public class ReleaseInfo {
    private final String releaseId;
    /**
     * The Date is stored and returned as is, not copied, so changing it through getDate changes
     * this object.
     */
    private final Date date;
    private final String releaseName;
    private final boolean newest;
    private final boolean oldest;

    public ReleaseInfo(String releaseId, Date date, String releaseName, boolean newest, boolean oldest) {
        this.releaseId = releaseId;
        this.date = date;
        this.releaseName = releaseName;
        this.newest = newest;
        this.oldest = oldest;
    }

    public String getReleaseId() {
        return releaseId;
    }

    public Date getDate() {
        return date;
    }

    public String getReleaseName() {
        return releaseName;
    }

    public boolean isNewest() {
        return newest;
    }

    public boolean isOldest() {
        return oldest;
    }
}
