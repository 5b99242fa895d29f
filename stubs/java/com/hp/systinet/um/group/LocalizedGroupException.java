// Stand-in for the host: a group operation failed, for example on an unknown group.
package com.hp.systinet.um.group;

/** A failed group operation. */
public class LocalizedGroupException extends Exception {
    private static final long serialVersionUID = 1L;

    public LocalizedGroupException(String message) {
        super(message);
    }
}
