// Stand-in for the host: failure of a repository operation.
package com.hp.systinet.repository.exceptions;

/** A repository operation failed. */
public class RepositoryException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public RepositoryException(String message) {
        super(message);
    }
}
