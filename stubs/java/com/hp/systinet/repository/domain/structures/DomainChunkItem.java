// Stand-in for the host: one artifact of a chunk to move to another domain.
package com.hp.systinet.repository.domain.structures;

import com.hp.systinet.repository.sdm.properties.Uuid;

/** The artifact's uuid. */
public class DomainChunkItem {
    private final Uuid uuid;

    public DomainChunkItem(Uuid uuid) {
        this.uuid = uuid;
    }

    public Uuid getUuid() {
        return uuid;
    }
}
