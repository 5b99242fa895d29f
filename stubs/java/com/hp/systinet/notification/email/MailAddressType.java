// Stand-in for the host: the address field of a mail recipient.
package com.hp.systinet.notification.email;

/** The field a recipient goes to. */
public enum MailAddressType {
    TO
}
