// Stand-in for the host: a repository operation on an artifact, as listeners hear of it.
package com.hp.systinet.repository.events;

import com.hp.systinet.repository.sdm.properties.Uuid;

/** The operation's type and the artifact's uuid. */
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
