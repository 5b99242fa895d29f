// Stand-in for the host: a property that the artifact's type does not have.
package com.hp.systinet.repository.sdm.exceptions;

import com.hp.systinet.repository.exceptions.RepositoryException;

/** The artifact's type has no such property, or not of that cardinality. */
public class InvalidPropertyException extends RepositoryException {
    private static final long serialVersionUID = 1L;

    public InvalidPropertyException(String message) {
        super(message);
    }
}
