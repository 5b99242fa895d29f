// Stand-in for the host: a legacy repository event on a document.
package com.systinet.platform.handlers;

/** The event type, the document's path, and whether a removal is a purge. */
public class Event {
    /** Legacy event types. */
    public enum Type {
        BEFORE_REMOVE_DOCUMENT
    }

    private final Type eventType;
    private final String path;
    private final boolean purgeOperation;

    public Event(Type eventType, String path, boolean purgeOperation) {
        this.eventType = eventType;
        this.path = path;
        this.purgeOperation = purgeOperation;
    }

    public Type getEventType() {
        return eventType;
    }

    public String getPath() {
        return path;
    }

    public boolean isPurgeOperation() {
        return purgeOperation;
    }
}
