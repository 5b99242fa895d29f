// Stand-in for the host: the caller lacks a right on an artifact.
package com.hp.systinet.repository.exceptions;

/** The current user may not do this to the artifact. */
public class AccessControlException extends RepositoryException {
    private static final long serialVersionUID = 1L;

    public AccessControlException(String message) {
        super(message);
    }
}
