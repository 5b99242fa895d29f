// Stand-in for the host: who caused a user event.
package com.hp.systinet.userevent;

/** The user who acted. */
public class Actor {
    private final String id;

    public Actor(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
