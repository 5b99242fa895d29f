// Stand-in for the host: the report of a running bulk operation.
package com.hp.systinet.platform.bulk;

import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.properties.Uuid;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Who started the operation and when, its report's URL, the artifacts that succeeded, failed, were
 * skipped or stay uncertain (each with its message), and the progress counts. A failed artifact is no
 * longer successful.
 */
public class BulkOperationResultInfo {
    private final String userName;
    private final Date startDate;
    private final String reportUrl;
    private final Map<Uuid, String> successful = new LinkedHashMap<Uuid, String>();
    private final Map<Uuid, String> failed = new LinkedHashMap<Uuid, String>();
    private final Map<Uuid, String> skipped = new LinkedHashMap<Uuid, String>();
    private final Map<Uuid, String> uncertain = new LinkedHashMap<Uuid, String>();
    private boolean running = true;
    private int totalCount;
    private int currentCount;
    private List<ArtifactBase> artifacts;
    private int successfulCount;

    public BulkOperationResultInfo(String userName, Date startDate, String reportUrl) {
        this.userName = userName;
        this.startDate = startDate;
        this.reportUrl = reportUrl;
    }

    public String getUserName() {
        return userName;
    }

    public Date getStartDate() {
        return startDate;
    }

    public String getReportUrl() {
        return reportUrl;
    }

    public boolean isRunning() {
        return running;
    }

    /** The report is complete. */
    void finish() {
        running = false;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public void setCurrentCount(int currentCount) {
        this.currentCount = currentCount;
    }

    public void incrementCurrentCount(int count) {
        currentCount += count;
    }

    public void setTotalAndCurrent(int total, int current) {
        totalCount = total;
        currentCount = current;
    }

    public void addSuccessful(Uuid uuid) {
        addSuccessful(uuid, null);
    }

    public void addSuccessful(Uuid uuid, String message) {
        successfulCount++;
        successful.put(uuid, message);
    }

    public void addSuccessful(Collection<Uuid> uuids) {
        for (Uuid uuid : uuids) {
            addSuccessful(uuid);
        }
    }

    public void addFailed(Uuid uuid, String message) {
        successful.remove(uuid);
        failed.put(uuid, message);
    }

    public void addFailed(Collection<Uuid> uuids, String message) {
        for (Uuid uuid : uuids) {
            addFailed(uuid, message);
        }
    }

    public void addSkipped(Uuid uuid, String message) {
        skipped.put(uuid, message);
    }

    public void addSkipped(Collection<Uuid> uuids, String message) {
        for (Uuid uuid : uuids) {
            addSkipped(uuid, message);
        }
    }

    public void addSkipped(Collection<Uuid> uuids) {
        addSkipped(uuids, null);
    }

    public void addUncertain(Uuid uuid, String message) {
        uncertain.put(uuid, message);
    }

    public Set<Uuid> getSuccessful() {
        return Collections.unmodifiableSet(successful.keySet());
    }

    /** The message a successful artifact was reported with. */
    public String getSuccessMessage(Uuid uuid) {
        return successful.get(uuid);
    }

    public Map<Uuid, String> getFailed() {
        return Collections.unmodifiableMap(failed);
    }

    public Map<Uuid, String> getSkipped() {
        return Collections.unmodifiableMap(skipped);
    }

    public Map<Uuid, String> getUncertain() {
        return Collections.unmodifiableMap(uncertain);
    }

    /** How many times an artifact was reported successful. */
    public int getSuccessfulCount() {
        return successfulCount;
    }

    /** The artifacts the operation worked on, set by operations that load them. */
    public void setArtifacts(List<ArtifactBase> artifacts) {
        this.artifacts = artifacts;
    }
}
