// Stand-in for the host: a notification that writes an audit event.
package com.hp.systinet.notification.audit;

import com.hp.systinet.audit.Event;
import com.hp.systinet.notification.Notification;

/** The audit event to record. */
public class AuditNotification implements Notification {
    private final Event event;

    public AuditNotification(Event event) {
        this.event = event;
    }

    public Event getEvent() {
        return event;
    }
}
