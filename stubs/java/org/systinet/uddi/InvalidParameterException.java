// Stand-in for the host: a registry call was given a parameter it cannot take.
package org.systinet.uddi;

/** Thrown by account and group look-ups on a bad parameter. */
public class InvalidParameterException extends Exception {
    private static final long serialVersionUID = 1L;

    public InvalidParameterException(String message) {
        super(message);
    }
}
