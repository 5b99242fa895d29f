package com.hp.systinet.sc.comments;

import org.hp.systinet.localization.L10n;
import org.hp.systinet.localization.LocalizedRuntimeException;

/**
 * A comment operation is refused; the message says why.
 */
public class CommentsException extends LocalizedRuntimeException {
    private static final long serialVersionUID = 1L;

    /**
     * Unchecked; the localized message is the reason the user sees.
     */
    public CommentsException(L10n message) {
        super(message);
    }
}
