package com.hp.systinet.sc.security;

import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.security.acl.OwnerNameCodec;
import com.hp.systinet.security.auth.SecurityContext;

/**
 * Tells whether the current user owns an artifact.
 */
public final class OwnerHelper {
    /**
     * Only static helpers, so it cannot be instantiated.
     */
    private OwnerHelper() {
    }

    /** Whether the artifact's owner is the current user, or a group the user belongs to. */
    public static boolean isOwner(ArtifactBase artifact) {
        String owner = artifact.get_owner();
        // An artifact without an owner is owned by no user.
        if (owner == null) {
            return false;
        }
        SecurityContext context = SecurityContext.current();
        // A plain owner name is compared with the user's login name, case ignored.
        if (!OwnerNameCodec.isGroupOwnerName(owner)) {
            return owner.equalsIgnoreCase(context.getName());
        }
        // A group owner name is decoded first, since it is compared with the plain names of the
        // user's groups.
        String group = OwnerNameCodec.decodeOwnerName(owner);
        for (String userGroup : context.getGroups()) {
            if (userGroup.equalsIgnoreCase(group)) {
                return true;
            }
        }
        return false;
    }
}
