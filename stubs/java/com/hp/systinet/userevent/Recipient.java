// Stand-in for the host: who is told of a user event.
package com.hp.systinet.userevent;

/** A principal in a domain. */
public class Recipient {
    private final String name;
    private final PrincipalType type;
    private final String domainId;

    public Recipient(String name, PrincipalType type, String domainId) {
        this.name = name;
        this.type = type;
        this.domainId = domainId;
    }

    public String getName() {
        return name;
    }
}
