// Stand-in for the host: the outcome of an operation on several artifacts.
package com.hp.systinet.repository.structures;

import com.hp.systinet.repository.sdm.properties.Uuid;

import java.util.ArrayList;
import java.util.List;

/** The artifacts done, and the failures. */
public class ResultStatus {
    private final List<Uuid> okIds;
    private final List<FailInfo> failInfos;

    public ResultStatus() {
        this(new ArrayList<Uuid>(), new ArrayList<FailInfo>());
    }

    public ResultStatus(List<Uuid> okIds, List<FailInfo> failInfos) {
        this.okIds = okIds;
        this.failInfos = failInfos;
    }

    /** All the given artifacts done. */
    public ResultStatus(List<Uuid> okIds) {
        this(new ArrayList<Uuid>(okIds), new ArrayList<FailInfo>());
    }

    public List<Uuid> getOkIds() {
        return okIds;
    }

    public List<FailInfo> getFailInfos() {
        return failInfos;
    }

    public boolean isOk() {
        return failInfos.isEmpty();
    }
}
