// Stand-in for the host: failure in the legacy repository API.
package com.systinet.platform;

/** A legacy repository operation failed. */
public class RepositoryException extends Exception {
    private static final long serialVersionUID = 1L;

    public RepositoryException(String message, Throwable cause) {
        super(message, cause);
    }
}
