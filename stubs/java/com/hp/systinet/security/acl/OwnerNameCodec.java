// Stand-in for the host: how owner names are written; a group's is "group:<name>", as its principal's id.
package com.hp.systinet.security.acl;

/** Encodes and decodes owner names. */
public final class OwnerNameCodec {
    private static final String GROUP_PREFIX = "group:";

    private OwnerNameCodec() {
    }

    public static boolean isGroupOwnerName(String ownerName) {
        return ownerName.startsWith(GROUP_PREFIX);
    }

    /** The user's or group's name. */
    public static String decodeOwnerName(String ownerName) {
        return isGroupOwnerName(ownerName) ? ownerName.substring(GROUP_PREFIX.length()) : ownerName;
    }

    /** The name as it is for a user's owner name, else the group's name. */
    public static String decodeOwnerName(String ownerName, boolean user) {
        return user ? ownerName : decodeOwnerName(ownerName);
    }
}
