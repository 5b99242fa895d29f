// Stand-in for the host: a relation from one artifact to another, as its source or its target loads it.
package com.hp.systinet.repository.sdm.properties;

import com.hp.systinet.repository.sdm.ArtifactBase;

/**
 * A relation value: its source artifact, the target's uuid, and the target once resolved. An incoming
 * relation, among the target's relations, names its source by uuid and type.
 */
public class Relation {
    private ArtifactBase sourceArtifact;
    private final Uuid targetUuid;
    private ArtifactBase targetArtifact;
    private boolean resolved;
    private boolean targetMissing;
    private Boolean targetReadPermission;
    private String useType;

    public Relation(Uuid targetUuid) {
        this.targetUuid = targetUuid;
    }

    public Uuid getTargetUuid() {
        return targetUuid;
    }

    public ArtifactBase getSourceArtifact() {
        return sourceArtifact;
    }

    public void setSourceArtifact(ArtifactBase sourceArtifact) {
        this.sourceArtifact = sourceArtifact;
    }

    public ArtifactBase getTargetArtifact() {
        return targetArtifact;
    }

    public boolean isOutgoing() {
        return !incoming;
    }

    public boolean isResolved() {
        return resolved;
    }

    public boolean isTargetMissing() {
        return targetMissing;
    }

    public Boolean hasTargetReadPermission() {
        return targetReadPermission;
    }

    /** Set by the repository when it resolves the relation. */
    public void resolve(ArtifactBase target, boolean missing, boolean readPermission) {
        this.resolved = true;
        this.targetMissing = missing;
        this.targetReadPermission = readPermission;
        this.targetArtifact = target;
    }

    /** How the source uses the target (for a contact's provides: provider, ...); null when not said. */
    public String getUseType() {
        return useType;
    }

    public void setUseType(String useType) {
        this.useType = useType;
    }

    private boolean incoming;
    private Uuid sourceId;
    private String sourceSdmName;

    /** A relation of another artifact to the target, as the repository loads it among the target's relations. */
    public static Relation incoming(Uuid sourceId, String sourceSdmName, Uuid targetUuid) {
        Relation relation = new Relation(targetUuid);
        relation.incoming = true;
        relation.sourceId = sourceId;
        relation.sourceSdmName = sourceSdmName;
        return relation;
    }

    public boolean isIncoming() {
        return incoming;
    }

    public Uuid getSourceId() {
        return incoming ? sourceId : sourceArtifact.get_uuid();
    }

    public String getSourceSdmName() {
        return incoming ? sourceSdmName : sourceArtifact.get_artifactSdmName();
    }
}
