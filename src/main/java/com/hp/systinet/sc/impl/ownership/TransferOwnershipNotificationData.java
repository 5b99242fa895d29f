/*
 * Carries the values shown in the notification about transferring a user's artifacts: the previous
 * and new owner, who started the transfer and when, and how many artifacts it affected. It is a
 * plain mutable bean; each field stays null or 0 until its setter is called.
 */
package com.hp.systinet.sc.impl.ownership;

import java.util.Date;

/**
 * The data of the notification that a user's artifacts were transferred to a new owner.
 */
public class TransferOwnershipNotificationData {
    private String previousOwner;
    private String newOwnerName;
    private String startedBy;
    /**
     * The Date set is stored as given, not copied.
     */
    private Date startedAt;
    /**
     * The number of artifacts moved to the new owner; 0 until set.
     */
    private int affectedArtifacts;

    public String getPreviousOwner() {
        return previousOwner;
    }

    public void setPreviousOwner(String previousOwner) {
        this.previousOwner = previousOwner;
    }

    public String getNewOwnerName() {
        return newOwnerName;
    }

    public void setNewOwnerName(String newOwnerName) {
        this.newOwnerName = newOwnerName;
    }

    public String getStartedBy() {
        return startedBy;
    }

    public void setStartedBy(String startedBy) {
        this.startedBy = startedBy;
    }

    public Date getStartedAt() {
        return startedAt;
    }

    public void setStartedAt(Date startedAt) {
        this.startedAt = startedAt;
    }

    public int getAffectedArtifacts() {
        return affectedArtifacts;
    }

    public void setAffectedArtifacts(int affectedArtifacts) {
        this.affectedArtifacts = affectedArtifacts;
    }
}
