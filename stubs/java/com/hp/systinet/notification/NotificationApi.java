// Stand-in for the host: the notification service; what it is given is kept in memory for tests to read.
package com.hp.systinet.notification;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Delivers notifications (mail, audit). */
public class NotificationApi {
    private final List<Notification> notified = Collections.synchronizedList(new ArrayList<Notification>());

    public void notify(Notification[] notifications) {
        notified.addAll(Arrays.asList(notifications));
    }

    /** The notifications delivered so far. */
    public List<Notification> getNotified() {
        return new ArrayList<Notification>(notified);
    }
}
