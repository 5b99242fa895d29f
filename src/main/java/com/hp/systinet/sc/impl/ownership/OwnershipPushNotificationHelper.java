/*
 * Sends ownership-change messages and writes a retirement audit event. notifyAffectedUsers groups
 * work units under every previous and new owner. notify then builds one
 * ChangeOwnerNotificationData per recipient, adds that recipient as a mail address, picks a
 * singular or plural localized subject from the operation count, and sends it through
 * pushNotificationApi. notifyOfOwnershipTransfer sends one summary to both owners, and
 * writeRetirementAudit posts through notificationApi. Both APIs come in through setters and must
 * be set before these methods are called.
 */
package com.hp.systinet.sc.impl.ownership;

import com.hp.systinet.audit.Event;
import com.hp.systinet.audit.EventBaseDescriptor;
import com.hp.systinet.audit.EventFactory;
import com.hp.systinet.audit.EventResult;
import com.hp.systinet.notification.Notification;
import com.hp.systinet.notification.NotificationApi;
import com.hp.systinet.notification.audit.AuditNotification;
import com.hp.systinet.notification.email.MailAddress;
import com.hp.systinet.notification.email.MailAddressType;
import com.hp.systinet.notification.email.MailRecipientType;
import com.hp.systinet.platform.lifecycle.pushnotification.ChangeOwnerNotificationData;
import com.hp.systinet.platform.lifecycle.pushnotification.ChangeOwnerNotificationData.ChangeOwnerOperation;
import com.hp.systinet.pushnotification.api.NotificationCommand;
import com.hp.systinet.pushnotification.api.NotificationDescriptor;
import com.hp.systinet.pushnotification.api.PushNotificationApi;
import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.properties.Uuid;
import com.hp.systinet.security.acl.OwnerNameCodec;
import com.hp.systinet.security.auth.SecurityContext;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.hp.systinet.localization.L10n;

public class OwnershipPushNotificationHelper {

    private PushNotificationApi pushNotificationApi;
    private NotificationApi notificationApi;

    /**
     * Its single constant is the event type paired with the shared base descriptor, so every
     * retirement event uses the same descriptor instance.
     */
    private enum RetirementAuditEvent {
        RETIREMENT;

        /**
         * Built once when the enum loads and reused by every createEvent call.
         */
        private static final EventBaseDescriptor BASE = new EventBaseDescriptor(10900L, "application.security.ownership");


        /**
         * Builds an INFO-level event, with resource and detail taken from the caller.
         */
        public static Event createEvent(String resource, String detail) {
            return EventFactory.getInstance().createEvent(BASE, RETIREMENT, EventResult.INFO, resource, detail);
        }
    }


    /**
     * Each work unit must have a non-null artifact, because its uuid is read for indexing. An
     * owner who is old owner in one unit and new owner in another gets a single set holding the
     * artifacts of both units.
     */
    public void notifyAffectedUsers(List<ChangeOwnerWorkUnit> wUnits, String startedBy, Date startedAt, String reportUrl) {

        java.util.Map<String, Set<Uuid>> artifactsPerRecipient = new HashMap<String, Set<Uuid>>();
        // Maps each artifact uuid to its unit. If two units share a uuid, the later one replaces
        // the earlier, so only that change is reported.
        java.util.Map<Uuid, ChangeOwnerWorkUnit> uuidWorkUnit = new HashMap<Uuid, ChangeOwnerWorkUnit>();
        // let's gather data we will need
        for (ChangeOwnerWorkUnit wunit : wUnits) {
            String prevOwner = wunit.getOldOwner();
            String newOwner = wunit.getNewOwner();

            uuidWorkUnit.put(wunit.getArtifact().get_uuid(), wunit);

            Set<Uuid> uuids = null;
            // Reuses or creates this owner's uuid set. The HashSet ignores the same artifact added
            // twice.
            if (artifactsPerRecipient.containsKey(prevOwner)) {
                uuids = artifactsPerRecipient.get(prevOwner);
            } else {
                uuids = new HashSet<Uuid>();
                artifactsPerRecipient.put(prevOwner, uuids);
            }
            uuids.add(wunit.getArtifact().get_uuid());

            // Same lookup-or-create for the new owner, so both sides of each change are notified.
            uuids = null;
            if (artifactsPerRecipient.containsKey(newOwner)) {
                uuids = artifactsPerRecipient.get(newOwner);
            } else {
                uuids = new HashSet<Uuid>();
                artifactsPerRecipient.put(newOwner, uuids);

            }
            uuids.add(wunit.getArtifact().get_uuid());

        }
        // let's send some notifications
        for (String recipient : artifactsPerRecipient.keySet()) {
            notify(recipient, artifactsPerRecipient.get(recipient), uuidWorkUnit, startedBy, startedAt, reportUrl);
        }

    }

    private void notify(String recipient, Set<Uuid> uuids, java.util.Map<Uuid, ChangeOwnerWorkUnit> uuidWorkUnit, String startedBy, Date startedAt, String reportUrl) {
        ChangeOwnerNotificationData data = new ChangeOwnerNotificationData();

        List<ChangeOwnerOperation> operations = new ArrayList<ChangeOwnerOperation>();

        // Overwritten on each pass, so the data carries the new owner of whichever unit comes last
        // in the set's unspecified iteration order.
        String newOwner = null;
        for (Uuid uuid : uuids) {
            ChangeOwnerWorkUnit unit = uuidWorkUnit.get(uuid);
            String oldOwner = unit.getOldOwner();
            newOwner = unit.getNewOwner(); // we need only one
            ArtifactBase artifact = unit.getArtifact();
            ChangeOwnerOperation op = new ChangeOwnerOperation();
            op.setArtifact(artifact);
            op.setPreviousOwnerName(oldOwner);
            operations.add(op);
        }

        data.setOperations(operations);
        data.setNewOwnerName(newOwner);
        data.setStartedAt(startedAt);
        data.setStartedBy(startedBy);
        data.setReportUrl(reportUrl);

        // Template key and data are paired here. The descriptor's additional-recipients list is
        // filled just below.
        NotificationDescriptor notificationDescriptor = pushNotificationApi.createDescriptor("sc-lifecycle.pushnotification.notification.automaticActionChangeOwner", data, true);
        MailAddress recipientMail = getMailAddress(recipient);
        notificationDescriptor.getAdditionalRecipients().add(recipientMail);


        String subjectKey = null;
        // The singular key is used only for exactly one operation; zero or several use the plural
        // key. The count is the only message argument, so three artifacts give "3".
        if (operations.size() == 1) {
            subjectKey = "OwnershipPushNotificationHelper_changeOwnershipSubjectSingle";
        } else {
            subjectKey = "OwnershipPushNotificationHelper_changeOwnershipSubjectPlural";
        }

        OwnershipL10n msg = new OwnershipL10n(
                subjectKey,
                new String[]{String.valueOf(operations.size())});

        String subject = msg.getString();
        notificationDescriptor.setSubject(subject);

        NotificationCommand command = new NotificationCommand(data, notificationDescriptor);

        pushNotificationApi.sendNotification(command);
    }


    /**
     * transfered is the number of affected artifacts. It is used only as data and to choose the
     * subject form.
     */
    public void notifyOfOwnershipTransfer(String oldOwner, String newOwner, String startedBy, Date startedAt, int transfered) {
        TransferOwnershipNotificationData data = new TransferOwnershipNotificationData();

        data.setPreviousOwner(oldOwner);
        data.setNewOwnerName(newOwner);
        data.setStartedBy(startedBy);
        data.setStartedAt(startedAt);
        data.setAffectedArtifacts(transfered);

        NotificationDescriptor notificationDescriptor = pushNotificationApi.createDescriptor("sc-core.chown.notification.transferOwnership", data, true);

        // The previous owner and the new owner get the same message. Each name may be a user or a
        // group owner name and is resolved by getMailAddress.
        MailAddress recipientMail = getMailAddress(oldOwner);
        notificationDescriptor.getAdditionalRecipients().add(recipientMail);

        recipientMail = getMailAddress(newOwner);
        notificationDescriptor.getAdditionalRecipients().add(recipientMail);

        String subjectKey = null;
        // As in notify, only a count of exactly 1 takes the singular subject.
        if (transfered == 1) {
            subjectKey = "OwnershipPushNotificationHelper_transferOwnershipSubjectSingle";
        } else {
            subjectKey = "OwnershipPushNotificationHelper_transferOwnershipSubjectPlural";
        }

        OwnershipL10n msg = new OwnershipL10n(
                subjectKey,
                new String[]{String.valueOf(transfered)});

        String subject = msg.getString();
        notificationDescriptor.setSubject(subject);

        NotificationCommand command = new NotificationCommand(data, notificationDescriptor);

        pushNotificationApi.sendNotification(command);
    }

    public void writeRetirementAudit(String retiredOwner, String newOwner) {
        // The actor is the user in the current security context, not either owner.
        String triggeredBy = SecurityContext.current().getName();
        // Owner names are decoded for the readable message text, while the still-encoded
        // retiredOwner becomes the event resource.
        String[] params = {
                triggeredBy,
                OwnerNameCodec.decodeOwnerName(retiredOwner),
                OwnerNameCodec.decodeOwnerName(newOwner)
        };
        L10n msg = new OwnershipL10n("OwnershipPushNotificationHelper_Retired_audit_msg",
                params);

        Event event = RetirementAuditEvent.createEvent(retiredOwner, msg.toString());
        event.setActor(triggeredBy);
        notificationApi.notify(new Notification[]{new AuditNotification(event)});
    }

    /**
     * Group owner names become GROUP_MEMBERS addresses and all others USER addresses. The decode
     * flag is the negation of isGroup, so it is true for users and false for groups. Every address
     * is added as TO.
     */
    private MailAddress getMailAddress(String recipient) {
        boolean isGroup = OwnerNameCodec.isGroupOwnerName(recipient);
        MailRecipientType type = isGroup ? MailRecipientType.GROUP_MEMBERS : MailRecipientType.USER;
        String decoded = OwnerNameCodec.decodeOwnerName(recipient, !isGroup);
        MailAddress recipientMail = new MailAddress(decoded, type, MailAddressType.TO);
        return recipientMail;
    }


    public PushNotificationApi getPushNotificationApi() {
        return pushNotificationApi;
    }

    public void setPushNotificationApi(PushNotificationApi pushNotificationApi) {
        this.pushNotificationApi = pushNotificationApi;
    }

    public NotificationApi getNotificationApi() {
        return notificationApi;
    }

    public void setNotificationApi(NotificationApi notificationApi) {
        this.notificationApi = notificationApi;
    }
}
