// Stand-in for the host: something the notification service delivers.
package com.hp.systinet.notification;

/** A notification. */
public interface Notification {
}
