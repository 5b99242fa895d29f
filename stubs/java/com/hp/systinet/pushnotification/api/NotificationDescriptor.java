// Stand-in for the host: which push notification to send, to whom, with what subject.
package com.hp.systinet.pushnotification.api;

import com.hp.systinet.notification.email.MailAddress;

import java.util.ArrayList;
import java.util.List;

/** The notification's id, the recipients added to its subscribers, and the subject. */
public class NotificationDescriptor {
    private final String notificationId;
    private final List<MailAddress> additionalRecipients = new ArrayList<MailAddress>();
    private String subject;

    NotificationDescriptor(String notificationId) {
        this.notificationId = notificationId;
    }

    public String getNotificationId() {
        return notificationId;
    }

    public List<MailAddress> getAdditionalRecipients() {
        return additionalRecipients;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }
}
