// Stand-in for the host: a session of the legacy repository API.
package com.systinet.platform;

/** Gives the root collection. */
public class Session {
    private final Collection root;

    public Session(Collection root) {
        this.root = root;
    }

    public Collection getRootCollection() {
        return root;
    }
}
