// Stand-in for the host: makes audit events.
package com.hp.systinet.audit;

/** The factory of audit events. */
public final class EventFactory {
    private static final EventFactory INSTANCE = new EventFactory();

    private EventFactory() {
    }

    public static EventFactory getInstance() {
        return INSTANCE;
    }

    public Event createEvent(EventBaseDescriptor base, Enum<?> type, EventResult result, String resource, String detail) {
        return new Event(base, type, result, resource, detail);
    }
}
