// Stand-in for the host: a legacy repository event on a document.
package com.systinet.platform.handlers;

/** What happens to the document at the path. */
public class Event {
    /** The kinds of legacy events the stand-in repository sends. */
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

    /** The document's path: {@code /<collection>/<uuid>}. */
    public String getPath() {
        return path;
    }

    /** Whether the document is removed for good. */
    public boolean isPurgeOperation() {
        return purgeOperation;
    }
}
