// Stand-in for the host: who a mail address names.
package com.hp.systinet.notification.email;

/** A user, or every member of a group. */
public enum MailRecipientType {
    USER, GROUP_MEMBERS
}
