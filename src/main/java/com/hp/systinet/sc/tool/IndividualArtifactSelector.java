package com.hp.systinet.sc.tool;

import java.util.ArrayList;
import java.util.List;

/**
 * A selection of artifacts listed one by one, by their uuids in order.
 */
public class IndividualArtifactSelector {
    /**
     * Starts empty, not null, and keeps the uuids in order.
     */
    private List<String> uuids = new ArrayList<String>();

    public List<String> getUuids() {
        return uuids;
    }

    public void setUuids(List<String> uuids) {
        this.uuids = uuids;
    }
}
