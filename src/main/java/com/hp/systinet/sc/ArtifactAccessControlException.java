package com.hp.systinet.sc;

import org.hp.systinet.localization.L10n;

/**
 * The current user lacks a right on an artifact, or the artifact does not exist.
 */
public class ArtifactAccessControlException extends Exception {
    private static final long serialVersionUID = 1L;

    private final L10n l10n;

    public ArtifactAccessControlException(L10n message) {
        super(message.getString());
        this.l10n = message;
    }

    public L10n getL10n() {
        return l10n;
    }
}
