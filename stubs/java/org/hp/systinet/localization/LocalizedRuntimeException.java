// Stand-in for the host: an unchecked exception whose message is localized.
package org.hp.systinet.localization;

/** Unchecked exception carrying an {@link L10n} message. */
public class LocalizedRuntimeException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public LocalizedRuntimeException(L10n message) {
        super(message.getString());
    }
}
