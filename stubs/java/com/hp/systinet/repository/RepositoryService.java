// Stand-in for the host: the artifact repository.
package com.hp.systinet.repository;

import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.properties.Uuid;
import com.hp.systinet.repository.structures.ArtifactPartSelector;
import com.hp.systinet.repository.structures.ResultStatus;

import java.util.List;

/** Create, read and change artifacts. */
public interface RepositoryService extends RepositoryRead {
    /** Stores a new artifact owned by the current user; returns it as stored, loaded by the selector. */
    ArtifactBase createArtifact(ArtifactBase artifact, ArtifactPartSelector returnSelector);

    ArtifactBase getArtifact(Uuid uuid);

    /** The artifact, or null when there is none; AccessControlException when the user may not read it. */
    ArtifactBase getArtifact(Uuid uuid, ArtifactPartSelector selector);

    /** Whether the artifact exists; with checkRead, AccessControlException when the user may not read it. */
    boolean existsArtifact(Uuid uuid, boolean checkRead);

    ArtifactBase updateArtifact(ArtifactBase artifact);

    /** Removes the artifact for good; its listeners and handlers are told first. */
    void purgeArtifact(ArtifactBase artifact);

    ResultStatus purgeArtifacts(List<Uuid> uuids);
}
