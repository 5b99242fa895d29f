// Stand-in for the host: an address asked for credentials that the caller did not have.
package org.hp.systinet.http;

/** Raised when a server answers 401 to a request. */
public class CredentialsException extends Exception {
    private static final long serialVersionUID = 1L;

    private final String url;

    public CredentialsException(String url) {
        super("The server asked for credentials: " + url);
        this.url = url;
    }

    /** A message that names the address, for the user to open it with credentials. */
    public String getLinkMsg() {
        return "The address " + url + " needs credentials; open it to sign in.";
    }
}
