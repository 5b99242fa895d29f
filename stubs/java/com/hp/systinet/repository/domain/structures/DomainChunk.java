// Stand-in for the host: artifacts moved to another domain together.
package com.hp.systinet.repository.domain.structures;

import java.util.ArrayList;
import java.util.List;

/** The items; an atomic chunk (an artifact with its parts) moves whole or not at all. */
public class DomainChunk {
    private final List<DomainChunkItem> items = new ArrayList<DomainChunkItem>();
    private final boolean atomic;

    public DomainChunk(boolean atomic) {
        this.atomic = atomic;
    }

    public List<DomainChunkItem> getItems() {
        return items;
    }

    public boolean isAtomic() {
        return atomic;
    }
}
