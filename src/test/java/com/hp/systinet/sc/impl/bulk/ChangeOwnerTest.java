/*
 * Checks the bulk change of owner and the notices and audit of ownership. A run as admin moves
 * artifacts of several owners to a new owner. Each former owner and the new owner then get one
 * push notice counting the artifacts that concern them. A group owner is notified through its
 * members, and failed changes send no notice. The second test sends a transfer notice directly and
 * writes a retirement audit event.
 */
package com.hp.systinet.sc.impl.bulk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.hp.systinet.audit.Event;
import com.hp.systinet.audit.EventResult;
import com.hp.systinet.notification.NotificationApi;
import com.hp.systinet.notification.audit.AuditNotification;
import com.hp.systinet.notification.email.MailAddress;
import com.hp.systinet.notification.email.MailAddressType;
import com.hp.systinet.notification.email.MailRecipientType;
import com.hp.systinet.platform.bulk.BulkOperationResultInfo;
import com.hp.systinet.platform.lifecycle.pushnotification.ChangeOwnerNotificationData;
import com.hp.systinet.pushnotification.api.NotificationCommand;
import com.hp.systinet.pushnotification.api.PushNotificationApi;
import com.hp.systinet.repository.sdm.properties.Uuid;
import com.hp.systinet.sc.bulk.security.ChangeOwnerSettings;
import com.hp.systinet.sc.impl.L10nApplicationImpl;
import com.hp.systinet.sc.impl.TestHost;
import com.hp.systinet.sc.impl.ownership.OwnershipL10n;
import com.hp.systinet.sc.impl.ownership.OwnershipPushNotificationHelper;
import com.hp.systinet.sc.impl.ownership.TransferOwnershipNotificationData;
import com.hp.systinet.security.acl.Action;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import standin.Host;
import standin.Lifecycle;

public class ChangeOwnerTest {
    /**
     * Key prefix of the localized subjects and audit messages that the test compares against.
     */
    private static final String PREFIX = "OwnershipPushNotificationHelper_";
    /**
     * Records every push notification, so a test takes its size before a run and reads what was
     * sent after it.
     */
    private final PushNotificationApi push = TestHost.bean(PushNotificationApi.class);

    private BulkOperationResultInfo changeOwner(String user, String newOwner, Uuid... uuids) {
        ChangeOwnerSettings settings = new ChangeOwnerSettings();
        settings.setNewOwnerName(newOwner);
        return BulkTests.run(user, "changeOwner", settings, uuids);
    }

    /** The notifications sent since the count, by their one recipient's name. */
    private Map<String, NotificationCommand> sentSince(int count) {
        Map<String, NotificationCommand> result = new HashMap<String, NotificationCommand>();
        List<NotificationCommand> sent = push.getSent();
        for (NotificationCommand command : sent.subList(count, sent.size())) {
            assertEquals(1, command.getDescriptor().getAdditionalRecipients().size());
            result.put(command.getDescriptor().getAdditionalRecipients().get(0).getName(), command);
        }
        return result;
    }

    private static void assertNotice(NotificationCommand command, BulkOperationResultInfo info, int count, String subject) {
        // Compares the new owner, starter, start time, report link and number of operations in one
        // list assertion, so a mismatch shows all five.
        ChangeOwnerNotificationData data = (ChangeOwnerNotificationData) command.getData();
        assertEquals("sc-lifecycle.pushnotification.notification.automaticActionChangeOwner", command.getDescriptor().getNotificationId());
        assertEquals(Arrays.asList("carol", "admin", info.getStartDate(), info.getReportUrl(), count),
            Arrays.asList(data.getNewOwnerName(), data.getStartedBy(), data.getStartedAt(), data.getReportUrl(), data.getOperations().size()));
        // The subject is the localized key with the count filled in, singular or plural as the
        // caller passes.
        assertEquals(new OwnershipL10n(PREFIX + subject, String.valueOf(count)).getString(), command.getDescriptor().getSubject());
        MailAddress address = command.getDescriptor().getAdditionalRecipients().get(0);
        assertEquals(MailRecipientType.USER + " " + MailAddressType.TO, address.getRecipientType() + " " + address.getAddressType());
    }

    @Test
    public void changesOwnersAndNotifiesThem() {
        Uuid a1 = TestHost.create("alice", "contactArtifact", "A1").get_uuid();
        Uuid a2 = TestHost.create("alice", "contactArtifact", "A2").get_uuid();
        Uuid b1 = TestHost.create("bob", "contactArtifact", "B1").get_uuid();
        int count = push.getSent().size();
        // Admin moves two of alice's artifacts and one of bob's to carol in one run.
        BulkOperationResultInfo info = changeOwner("admin", "carol", a1, a2, b1);
        assertEquals(new HashSet<Uuid>(Arrays.asList(a1, a2, b1)), info.getSuccessful());
        assertEquals("carol", BulkTests.read(b1).get_owner());
        Map<String, NotificationCommand> sent = sentSince(count);
        // One notice goes to each former owner and one to the new owner. Alice's counts 2, bob's
        // single artifact takes the singular subject, and carol's counts all 3.
        assertEquals(new HashSet<String>(Arrays.asList("alice", "bob", "carol")), sent.keySet());
        assertNotice(sent.get("alice"), info, 2, "changeOwnershipSubjectPlural");
        assertNotice(sent.get("bob"), info, 1, "changeOwnershipSubjectSingle");
        assertNotice(sent.get("carol"), info, 3, "changeOwnershipSubjectPlural");

        count = push.getSent().size();
        // An owner given as group:developers is stored as given. Its notice is keyed by the bare
        // group name and goes to the group's members.
        changeOwner("admin", "group:developers", a1);
        assertEquals("group:developers", BulkTests.read(a1).get_owner());
        assertEquals(MailRecipientType.GROUP_MEMBERS, sentSince(count).get("developers").getDescriptor()
            .getAdditionalRecipients().get(0).getRecipientType());

        Uuid governed = TestHost.create("alice", "contactArtifact", "Governed").get_uuid();
        // After the artifact enters the Production stage, even its owner alice cannot change its
        // owner.
        TestHost.bean(Lifecycle.class).enterStage(governed, "Production");
        Uuid alices = TestHost.create("alice", "contactArtifact", "Alice's").get_uuid();
        // WRITE access is not enough: bob still fails to change the owner of alice's artifact.
        TestHost.grant("alice", alices, "bob", Action.WRITE);
        count = push.getSent().size();
        String denied = new L10nApplicationImpl("acceptor.security").getString();
        assertEquals(denied, changeOwner("alice", "carol", governed).getFailed().get(governed));
        assertEquals(denied, changeOwner("bob", "carol", alices).getFailed().get(alices));
        assertEquals("alice alice", BulkTests.read(governed).get_owner() + " " + BulkTests.read(alices).get_owner());
        // Neither failed change sends a notice, so the count is unchanged.
        assertEquals(count, push.getSent().size());
    }

    @Test
    public void transferNoticeAndRetirementAudit() {
        OwnershipPushNotificationHelper helper = TestHost.bean(OwnershipPushNotificationHelper.class);
        Date now = new Date();
        // Five artifacts moved from alice to carol by admin: the subject is plural with 5, and the
        // two recipients come in order, former owner first.
        helper.notifyOfOwnershipTransfer("alice", "carol", "admin", now, 5);
        List<NotificationCommand> sent = push.getSent();
        NotificationCommand command = sent.get(sent.size() - 1);
        assertEquals("sc-core.chown.notification.transferOwnership", command.getDescriptor().getNotificationId());
        assertEquals(new OwnershipL10n(PREFIX + "transferOwnershipSubjectPlural", "5").getString(), command.getDescriptor().getSubject());
        List<MailAddress> recipients = command.getDescriptor().getAdditionalRecipients();
        assertEquals("alice carol", recipients.get(0).getName() + " " + recipients.get(1).getName());
        assertEquals(5, ((TransferOwnershipNotificationData) command.getData()).getAffectedArtifacts());

        // Logs in as admin, the actor that the audit event is expected to name.
        Host.login("admin");
        helper.writeRetirementAudit("alice", "carol");
        List<?> notified = TestHost.bean(NotificationApi.class).getNotified();
        // The audit notification is the last one notified after the write.
        Event event = ((AuditNotification) notified.get(notified.size() - 1)).getEvent();
        assertEquals(Arrays.asList(10900L, "application.security.ownership", "RETIREMENT", EventResult.INFO, "alice", "admin"),
            Arrays.asList(event.getBase().getId(), event.getBase().getName(), event.getType().name(), event.getResult(),
                event.getResource(), event.getActor()));
        // The detail is the retirement message with admin, alice and carol filled in, and it
        // begins by naming admin as retiring alice.
        assertEquals(new OwnershipL10n(PREFIX + "Retired_audit_msg", new Object[] {"admin", "alice", "carol"}).getString(), event.getDetail());
        assertTrue(event.getDetail().startsWith("User admin retired alice"));
    }
}
