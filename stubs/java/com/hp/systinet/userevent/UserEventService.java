// Stand-in for the host: the user event service; this one keeps the events in memory.
package com.hp.systinet.userevent;

import java.util.ArrayList;
import java.util.List;

/** Records each event it is given, in order. */
public class UserEventService {
    private final List<UserEvent> events = new ArrayList<UserEvent>();

    public synchronized void createEvent(UserEvent event) {
        events.add(event);
    }

    /** The events recorded so far. */
    public synchronized List<UserEvent> getEvents() {
        return new ArrayList<UserEvent>(events);
    }
}
