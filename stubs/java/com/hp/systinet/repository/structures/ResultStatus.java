// Stand-in for the host: the outcome of an operation on several artifacts.
package com.hp.systinet.repository.structures;

import com.hp.systinet.repository.sdm.properties.Uuid;

import java.util.ArrayList;
import java.util.List;

/** The artifacts done, and the failures. */
public class ResultStatus {
    private final List<Uuid> okIds = new ArrayList<Uuid>();
    private final List<FailInfo> failInfos = new ArrayList<FailInfo>();

    public ResultStatus() {
    }

    /** All the given artifacts done. */
    public ResultStatus(List<Uuid> okIds) {
        this.okIds.addAll(okIds);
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
