// Stand-in for the host: what a bulk operation is asked to do; operations' settings extend it.
package com.hp.systinet.platform.bulk;

import com.hp.systinet.repository.sdm.properties.Uuid;

import java.util.ArrayList;
import java.util.List;

/** The selected artifacts; after the acceptors, the accepted ones. */
public class BulkOperationSettings {
    private List<Uuid> uuids = new ArrayList<Uuid>();

    public List<Uuid> getUuids() {
        return uuids;
    }

    public void setUuids(List<Uuid> uuids) {
        this.uuids = uuids;
    }

    public int getUuidsSize() {
        return uuids.size();
    }
}
