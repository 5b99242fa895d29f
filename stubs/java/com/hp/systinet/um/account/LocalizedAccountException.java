// Stand-in for the host: a failure of the account service, with its error number.
package com.hp.systinet.um.account;

/** An account operation failed. */
public class LocalizedAccountException extends Exception {
    private static final long serialVersionUID = 1L;

    private final int errno;

    public LocalizedAccountException(int errno, String message) {
        super(message);
        this.errno = errno;
    }

    public int getErrno() {
        return errno;
    }
}
