// Stand-in for the host: a recipient of a mail notification.
package com.hp.systinet.notification.email;

/** A user's or a group's name, what kind of recipient it is, and the address field. */
public class MailAddress {
    private final String name;
    private final MailRecipientType recipientType;
    private final MailAddressType addressType;

    public MailAddress(String name, MailRecipientType recipientType, MailAddressType addressType) {
        this.name = name;
        this.recipientType = recipientType;
        this.addressType = addressType;
    }

    public String getName() {
        return name;
    }

    public MailRecipientType getRecipientType() {
        return recipientType;
    }

    public MailAddressType getAddressType() {
        return addressType;
    }
}
