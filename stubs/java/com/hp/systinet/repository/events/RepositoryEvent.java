// Stand-in for the host: a repository operation on an artifact, as listeners hear of it.
package com.hp.systinet.repository.events;

import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.properties.Uuid;

/** The operation's type, the artifact's uuid and, where the operation has it, the artifact. */
public class RepositoryEvent {
    private final EventType type;
    private final Uuid uuid;
    private ArtifactBase artifact;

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

    /** An operation on the artifact that the listeners may change. */
    public RepositoryEvent(EventType type, ArtifactBase artifact) {
        this(type, artifact.get_uuid());
        this.artifact = artifact;
    }

    public ArtifactBase getArtifact() {
        return artifact;
    }
}
