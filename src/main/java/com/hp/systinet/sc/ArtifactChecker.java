package com.hp.systinet.sc;

import com.hp.systinet.annotation.NotNull;
import com.hp.systinet.repository.sdm.properties.Uuid;

/**
 * Checks the current user's rights on an artifact. The {@code check} methods throw
 * {@link ArtifactAccessControlException} with a localized message, the {@code is} methods answer.
 */
public interface ArtifactChecker {
    /**
     * Use where the operation must stop; the exception carries the message for the user.
     */
    void checkArtifactRead(@NotNull Uuid artifactUuid) throws ArtifactAccessControlException;

    /**
     * Same right as checkArtifactRead, answered instead of thrown.
     */
    boolean isArtifactReadable(@NotNull Uuid artifactUuid);

    void checkArtifactWrite(Uuid artifactUuid) throws ArtifactAccessControlException;

    boolean isArtifactWritable(Uuid artifactUuid);

    void checkArtifactOwner(@NotNull Uuid artifactUuid) throws ArtifactAccessControlException;

    boolean isArtifactOwner(@NotNull Uuid artifactUuid);
}
