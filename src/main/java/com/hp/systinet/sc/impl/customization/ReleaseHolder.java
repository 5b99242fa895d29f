/*
 * Holds one stored release as a serializable value: the constructor sets its id, date, name and
 * archive bytes once, and the getters only read them back.
 */
package com.hp.systinet.sc.impl.customization;

import java.io.Serializable;
import java.util.Date;

/**
 * A stored release: its id, date, name and the archive of the released customizations.
 */
public class ReleaseHolder implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String releaseId;
    private final Date date;
    private final String releaseName;
    private final byte[] archive;

    public ReleaseHolder(String releaseId, Date date, String releaseName, byte[] archive) {
        this.releaseId = releaseId;
        this.date = date;
        this.releaseName = releaseName;
        this.archive = archive;
    }

    public String getReleaseId() {
        return releaseId;
    }

    /**
     * Returns the Date object held, so changing it changes this holder.
     */
    public Date getDate() {
        return date;
    }

    public String getReleaseName() {
        return releaseName;
    }

    /**
     * Returns the array held, not a copy, so changes by the caller reach this holder.
     */
    public byte[] getArchive() {
        return archive;
    }
}
