// Stand-in for the host: the lifecycle records of artifacts, kept in memory.
package com.hp.systinet.platform.lifecycle.governance;

import com.hp.systinet.platform.lifecycle.GovernanceRecord;
import com.hp.systinet.repository.sdm.properties.Uuid;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The governance record of each artifact that entered a lifecycle stage. */
public class GovernanceApi {
    private final Map<Uuid, GovernanceRecord> records = new ConcurrentHashMap<Uuid, GovernanceRecord>();

    /** The artifact's record; null when it never entered a stage. */
    public GovernanceRecord getGovernanceRecord(Uuid artifactUuid) {
        return records.get(artifactUuid);
    }

    /** Kept by the lifecycle when the artifact enters a stage. */
    public void setGovernanceRecord(GovernanceRecord record) {
        records.put(record.getArtifactUuid(), record);
    }
}
