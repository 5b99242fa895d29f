package com.hp.systinet.sc;

import org.hp.systinet.localization.L10n;
import org.hp.systinet.localization.LocalizedRuntimeException;

/**
 * The current user lacks a right on an artifact, or the artifact does not exist.
 * Unchecked: the APIs that check access let it pass to their callers.
 */
public class ArtifactAccessControlException extends LocalizedRuntimeException {
    private static final long serialVersionUID = 1L;

    /**
     * The localized message travels with the exception up through callers that do not catch it.
     */
    public ArtifactAccessControlException(L10n message) {
        super(message);
    }
}
