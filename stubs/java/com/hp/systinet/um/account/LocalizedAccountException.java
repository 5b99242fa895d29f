// Stand-in for the host: an account operation failed, for example on an unknown user.
package com.hp.systinet.um.account;

/** A failed account operation. */
public class LocalizedAccountException extends Exception {
    private static final long serialVersionUID = 1L;

    public LocalizedAccountException(String message) {
        super(message);
    }
}
