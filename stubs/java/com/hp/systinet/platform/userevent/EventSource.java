// Stand-in for the host: the parts of the catalog that raise user events.
package com.hp.systinet.platform.userevent;

/** A source of user events. */
public enum EventSource {
    COMMENT("comment", "Comments");

    private final String id;
    private final String label;

    EventSource(String id, String label) {
        this.id = id;
        this.label = label;
    }

    public String getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }
}
