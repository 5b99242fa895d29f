// Stand-in for the host: the artifact repository.
package com.hp.systinet.repository;

import com.hp.systinet.repository.command.FindCommand;
import com.hp.systinet.repository.acl.ArtifactAclChangeCallback;
import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.properties.PropertyValue;
import com.hp.systinet.repository.sdm.properties.Uuid;
import com.hp.systinet.repository.structures.ArtifactData;
import com.hp.systinet.repository.structures.ArtifactPartSelector;
import com.hp.systinet.repository.structures.ResultStatus;
import com.hp.systinet.security.acl.DefaultAce;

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

    /**
     * Sets a multiple property of each artifact (of the type, unless null) without a new revision;
     * an artifact that fails is in the result's fail infos.
     */
    ResultStatus setMultiPropertyInPlace(List<Uuid> uuids, String artifactSdmName, String propertyName, List<?> values);

    /** Sets a single property of each artifact as {@link #setMultiPropertyInPlace} does. */
    ResultStatus setSinglePropertyInPlace(List<Uuid> uuids, String artifactSdmName, String propertyName, Object value);

    /** Removes the artifact for good, telling its listeners and handlers; the user must be allowed to write it. */
    void purgeArtifact(ArtifactBase artifact);

    /** Removes the artifacts for good; an artifact that fails is in the result's fail infos. */
    ResultStatus purgeArtifacts(List<Uuid> uuids);

    /** Moves the artifact to the recycle bin: it is flagged deleted, with a new revision timestamp. */
    void deleteArtifact(ArtifactBase artifact);

    /** The artifacts of the type or its subtypes that pass the filter, deleted ones too, that the user may read. */
    List<ArtifactBase> findArtifacts(FindCommand command);

    /** The stored content (property {@code content}) of the artifact, null when there is no such artifact. */
    ArtifactData getArtifactData(Uuid uuid);

    /** Marks the artifacts deleted; the user must be allowed to write them. */
    ResultStatus deleteArtifacts(List<Uuid> uuids);

    ResultStatus undeleteArtifacts(List<Uuid> uuids);

    /** Sets a property in a new revision; InvalidPropertyException in the fail info when the type lacks it. */
    ResultStatus setProperty(List<Uuid> uuids, String artifactSdmName, String propertyName, PropertyValue value);

    /** New artifacts get the entry; with propagate, existing ones too, each one changed told to the callback. */
    void addDefaultAce(DefaultAce ace, ArtifactAclChangeCallback callback, boolean propagate);

    /** New artifacts no longer get the entry; with propagate, existing ones lose it, as for adding. */
    void deleteDefaultAce(DefaultAce ace, ArtifactAclChangeCallback callback, boolean propagate);
}
