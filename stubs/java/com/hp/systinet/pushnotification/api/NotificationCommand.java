// Stand-in for the host: a push notification ready to send.
package com.hp.systinet.pushnotification.api;

/** The data and the descriptor of a notification. */
public class NotificationCommand {
    private final Object data;
    private final NotificationDescriptor descriptor;

    public NotificationCommand(Object data, NotificationDescriptor descriptor) {
        this.data = data;
        this.descriptor = descriptor;
    }

    public Object getData() {
        return data;
    }

    public NotificationDescriptor getDescriptor() {
        return descriptor;
    }
}
