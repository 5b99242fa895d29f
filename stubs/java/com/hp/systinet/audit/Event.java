// Stand-in for the host: an audit event.
package com.hp.systinet.audit;

/** The event's kind, type and result, the resource it is about, its detail and who did it. */
public class Event {
    private final EventBaseDescriptor base;
    private final Enum<?> type;
    private final EventResult result;
    private final String resource;
    private final String detail;
    private String actor;

    Event(EventBaseDescriptor base, Enum<?> type, EventResult result, String resource, String detail) {
        this.base = base;
        this.type = type;
        this.result = result;
        this.resource = resource;
        this.detail = detail;
    }

    public EventBaseDescriptor getBase() {
        return base;
    }

    public Enum<?> getType() {
        return type;
    }

    public EventResult getResult() {
        return result;
    }

    public String getResource() {
        return resource;
    }

    public String getDetail() {
        return detail;
    }

    public String getActor() {
        return actor;
    }

    public void setActor(String actor) {
        this.actor = actor;
    }
}
