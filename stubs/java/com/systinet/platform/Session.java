// Stand-in for the host: a session of the legacy platform repository.
package com.systinet.platform;

/** Gives the repository's root collection, one for the whole server. */
public class Session {
    private static final Collection ROOT = new Collection();

    public Collection getRootCollection() {
        return ROOT;
    }
}
