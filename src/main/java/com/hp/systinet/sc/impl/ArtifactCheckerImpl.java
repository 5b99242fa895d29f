/*
 * Answers read, write and ownership questions about a repository artifact for the current user,
 * each in two forms: a boolean test and a check that throws ArtifactAccessControlException with a
 * localized message. Read access is inferred from whether the repository service reports that the
 * artifact exists. Write and ownership are tested through the ACL service with one action each.
 * Message keys are prefixed with the bundle name, and the user name is read from the current
 * security context only when a failure message is built.
 */
package com.hp.systinet.sc.impl;

import com.hp.systinet.annotation.NotNull;
import com.hp.systinet.repository.RepositoryAcl;
import com.hp.systinet.repository.RepositoryService;
import com.hp.systinet.repository.exceptions.AccessControlException;
import com.hp.systinet.repository.sdm.properties.Uuid;
import com.hp.systinet.sc.ArtifactAccessControlException;
import com.hp.systinet.sc.ArtifactChecker;
import com.hp.systinet.security.acl.Action;
import com.hp.systinet.security.auth.SecurityContext;

import org.hp.systinet.localization.L10n;
import org.springframework.beans.factory.annotation.Autowired;

public class ArtifactCheckerImpl implements ArtifactChecker {
    private static final String NOT_ARTIFACT_OWNER_EXCEPTION = "artifactChecker.notArtifactOwnerException";

    private static final String NO_SUCH_ARTIFACT_EXCEPTION = "artifactChecker.noSuchArtifactException";

    private static final String CANNOT_READ = "artifactChecker.doesntHaveReadPermission";

    private static final String CANNOT_WRITE = "artifactChecker.doesntHaveWritePermission";

    /**
     * Joined to each message key by getMessageKey, so every message resolves against this one
     * bundle.
     */
    private static final String MESSAGES_BUNDLE = "com.hp.systinet.sc.impl.messages";

    @Autowired
    private RepositoryService rs;

    @Autowired
    private RepositoryAcl ra;

    /**
     * Keeps two failures apart: an AccessControlException from the lookup gives the cannot-read
     * message, and a false result gives the no-such-artifact message; both carry only the UUID as
     * argument.
     */
    public void checkArtifactRead(@NotNull Uuid artifactUuid) throws ArtifactAccessControlException {
        boolean exists;

        try {
            exists = rs.existsArtifact(artifactUuid, true);
        } catch (AccessControlException ignored) {
            throw new ArtifactAccessControlException(
                L10n.getL10n(getMessageKey(CANNOT_READ), new Object[] {artifactUuid}));
        }

        if (!exists) {
            L10n notExistsMessage = L10n.getL10n(getMessageKey(NO_SUCH_ARTIFACT_EXCEPTION), new Object[] {artifactUuid});
            throw new ArtifactAccessControlException(notExistsMessage);
        }
    }

    /**
     * Unlike checkArtifactRead, this treats denial and absence alike and returns false for both,
     * so callers cannot tell them apart.
     */
    public boolean isArtifactReadable(@NotNull Uuid artifactUuid) {
        boolean exists;

        try {
            exists = rs.existsArtifact(artifactUuid, true);
        } catch (AccessControlException e) {
            exists = false;
        }

        return exists;
    }

    /**
     * Goes through isArtifactWritable, so an ACL exception during the test also ends in this
     * exception; the message arguments are user name first, then UUID.
     */
    public void checkArtifactWrite(Uuid artifactUuid) throws ArtifactAccessControlException {
        boolean hasWrite = isArtifactWritable(artifactUuid);
        if (!hasWrite) {
            L10n cannotWrite = L10n.getL10n(getMessageKey(CANNOT_WRITE), new Object[] {getUserName(), artifactUuid});
            throw new ArtifactAccessControlException(cannotWrite);
        }
    }

    public boolean isArtifactWritable(Uuid artifactUuid) {
        boolean hasWrite;
        try {
            // Asks for exactly the WRITE action; an AccessControlException counts as no write
            // access instead of propagating.
            hasWrite = ra.testAccess(artifactUuid, new Action[] {Action.WRITE});
        } catch (AccessControlException e) {
            hasWrite = false;
        }

        return hasWrite;
    }

    public void checkArtifactOwner(@NotNull Uuid artifactUuid) throws ArtifactAccessControlException {
        if (!isArtifactOwner(artifactUuid)) {
            // The arguments here are UUID first, then user name, the reverse of the write message,
            // so each bundle entry's placeholders must follow its own order.
            L10n notOwnerMessage = L10n.getL10n(getMessageKey(NOT_ARTIFACT_OWNER_EXCEPTION), new Object[] {
                artifactUuid, getUserName()});

            throw new ArtifactAccessControlException(notOwnerMessage);
        }
    }

    public boolean isArtifactOwner(@NotNull Uuid artifactUuid) {
        boolean isOwner;
        try {
            // Ownership is decided by permission to perform WRITE_OWNERSHIP, not by comparing any
            // owner field; an exception counts as not owner.
            isOwner = ra.testAccess(artifactUuid, new Action[] {Action.WRITE_OWNERSHIP});
        } catch (AccessControlException e) {
            isOwner = false;
        }

        return isOwner;
    }

    /**
     * For example, CANNOT_READ becomes
     * "com.hp.systinet.sc.impl.messages$artifactChecker.doesntHaveReadPermission".
     */
    private String getMessageKey(String key) {
        return MESSAGES_BUNDLE + "$" + key;
    }

    private String getUserName() {
        return SecurityContext.current().getName();
    }
}
