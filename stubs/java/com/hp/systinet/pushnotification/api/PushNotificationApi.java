// Stand-in for the host: push notifications; what is sent is kept in memory for tests to read.
package com.hp.systinet.pushnotification.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Makes notification descriptors and sends notifications. */
public class PushNotificationApi {
    private final List<NotificationCommand> sent = Collections.synchronizedList(new ArrayList<NotificationCommand>());

    /** A descriptor of the notification; the command sent with it carries the data. */
    public NotificationDescriptor createDescriptor(String notificationId, Object data, boolean synchronous) {
        return new NotificationDescriptor(notificationId);
    }

    public void sendNotification(NotificationCommand command) {
        sent.add(command);
    }

    /** The notifications sent so far. */
    public List<NotificationCommand> getSent() {
        return new ArrayList<NotificationCommand>(sent);
    }
}
