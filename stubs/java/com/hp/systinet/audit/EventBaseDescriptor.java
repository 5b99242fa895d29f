// Stand-in for the host: the id and name of a kind of audit event.
package com.hp.systinet.audit;

/** An audit event kind: a number and a name. */
public class EventBaseDescriptor {
    private final long id;
    private final String name;

    public EventBaseDescriptor(long id, String name) {
        this.id = id;
        this.name = name;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
