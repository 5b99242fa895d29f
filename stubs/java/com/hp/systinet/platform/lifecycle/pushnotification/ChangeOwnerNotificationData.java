// Stand-in for the host: the data of the notification that artifacts changed owner.
package com.hp.systinet.platform.lifecycle.pushnotification;

import com.hp.systinet.repository.sdm.ArtifactBase;

import java.util.Date;
import java.util.List;

/** The changes of owner, the new owner, and who started them when, with the report's URL. */
public class ChangeOwnerNotificationData {
    /** One artifact and its previous owner. */
    public static class ChangeOwnerOperation {
        private ArtifactBase artifact;
        private String previousOwnerName;

        public void setArtifact(ArtifactBase artifact) {
            this.artifact = artifact;
        }

        public void setPreviousOwnerName(String previousOwnerName) {
            this.previousOwnerName = previousOwnerName;
        }
    }

    private List<ChangeOwnerOperation> operations;
    private String newOwnerName;
    private Date startedAt;
    private String startedBy;
    private String reportUrl;

    public List<ChangeOwnerOperation> getOperations() {
        return operations;
    }

    public void setOperations(List<ChangeOwnerOperation> operations) {
        this.operations = operations;
    }

    public String getNewOwnerName() {
        return newOwnerName;
    }

    public void setNewOwnerName(String newOwnerName) {
        this.newOwnerName = newOwnerName;
    }

    public Date getStartedAt() {
        return startedAt;
    }

    public void setStartedAt(Date startedAt) {
        this.startedAt = startedAt;
    }

    public String getStartedBy() {
        return startedBy;
    }

    public void setStartedBy(String startedBy) {
        this.startedBy = startedBy;
    }

    public String getReportUrl() {
        return reportUrl;
    }

    public void setReportUrl(String reportUrl) {
        this.reportUrl = reportUrl;
    }
}
