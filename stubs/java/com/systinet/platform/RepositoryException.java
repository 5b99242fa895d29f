// Stand-in for the host: failure in the legacy platform repository.
package com.systinet.platform;

/** A legacy repository operation or handler failed. */
public class RepositoryException extends Exception {
    private static final long serialVersionUID = 1L;

    public RepositoryException(String message) {
        super(message);
    }
}
