// Stand-in for the host: an event of the repository about one artifact.
package com.hp.systinet.repository.events;

import com.hp.systinet.repository.sdm.properties.Uuid;

/** The operation and the artifact. */
public class RepositoryEvent {
    private final EventType type;
    private final Uuid uuid;

    public RepositoryEvent(EventType type, Uuid uuid) {
        this.type = type;
        this.uuid = uuid;
    }

    public EventType getType() {
        return type;
    }

    public Uuid getUuid() {
        return uuid;
    }
}
