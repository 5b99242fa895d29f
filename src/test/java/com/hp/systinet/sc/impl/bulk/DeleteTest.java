/*
 * Tests the "delete", "undelete" and "purge" bulk operations, including the checks that refuse or
 * skip a deletion. Most cases build a contact that "provides" a service, so the service has an
 * incoming relation. The result maps (successful, failed, skipped) are compared against messages
 * loaded from the same localization keys the operation reports. The first test reuses the deleted
 * service s later on to check that an already deleted artifact is refused.
 */
package com.hp.systinet.sc.impl.bulk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.hp.systinet.platform.bulk.BulkOperationResultInfo;
import com.hp.systinet.platform.bulk.BulkOperationSettings;
import com.hp.systinet.repository.RepositoryService;
import com.hp.systinet.repository.sdm.properties.Uuid;
import com.hp.systinet.sc.bulk.DeleteSettings;
import com.hp.systinet.sc.impl.L10nApplicationImpl;
import com.hp.systinet.sc.impl.TestHost;
import com.hp.systinet.security.acl.Action;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

public class DeleteTest {
    /**
     * The expected reason when another artifact still relates to the one being deleted.
     */
    private static final String INCOMING = new L10nApplicationImpl("acceptor.incomingRelations").getString();

    /**
     * ignoreUsage and singleArtifactDelete each let an artifact with incoming relations be
     * deleted, as the test shows; doNotFail turns that refusal into a skip.
     */
    private static DeleteSettings settings(boolean ignoreUsage, boolean singleArtifactDelete, boolean doNotFail) {
        DeleteSettings settings = new DeleteSettings();
        settings.setIgnoreUsage(ignoreUsage);
        settings.setSingleArtifactDelete(singleArtifactDelete);
        settings.setDoNotFail(doNotFail);
        return settings;
    }

    /** Alice's contact that provides her service: the contact, then the service. */
    private static Uuid[] contactProvidingService() {
        Uuid service = TestHost.create("alice", "businessServiceArtifact", "S").get_uuid();
        Uuid contact = TestHost.create("alice", "contactArtifact", "C").get_uuid();
        BulkTests.relate("alice", contact, "provides", service);
        return new Uuid[] {contact, service};
    }

    @Test
    public void deleteChecksReferencesAndAcceptors() {
        Uuid s = contactProvidingService()[1];
        // With all flags off, the incoming relation from the contact makes the service fail.
        assertEquals(INCOMING, BulkTests.run("alice", "delete", settings(false, false, false), s).getFailed().get(s));
        BulkOperationResultInfo info = BulkTests.run("alice", "delete", settings(false, false, true), s);
        // doNotFail records the same reason as a skip, leaves the failed map empty, and does not
        // delete the service.
        assertEquals(INCOMING, info.getSkipped().get(s));
        assertTrue(info.getFailed().isEmpty());
        assertFalse(BulkTests.read(s).is_deleted());
        BulkTests.run("alice", "delete", settings(true, false, false), s);
        assertTrue(BulkTests.read(s).is_deleted());
        Uuid single = contactProvidingService()[1];
        BulkTests.run("alice", "delete", settings(false, true, false), single);
        assertTrue(BulkTests.read(single).is_deleted());

        Uuid[] both = contactProvidingService();
        // Deleting the contact and its service in one run succeeds for both, even with the service
        // listed first, because the only incoming relation comes from inside the batch.
        info = BulkTests.run("alice", "delete", settings(false, false, false), both[1], both[0]);
        assertEquals(new HashSet<Uuid>(Arrays.asList(both)), info.getSuccessful());
        assertTrue(BulkTests.read(both[0]).is_deleted() && BulkTests.read(both[1]).is_deleted());
        // Mutual and both[0] now provide each other, and both[0] is brought back with undelete.
        Uuid mutual = TestHost.create("alice", "contactArtifact", "Mutual").get_uuid();
        BulkTests.relate("alice", mutual, "provides", both[0]);
        BulkTests.relate("alice", both[0], "provides", mutual);
        BulkTests.run("alice", "undelete", new BulkOperationSettings(), both[0]);
        // With the two artifacts relating to each other, both fail with the incoming relation
        // message, even though they are deleted together.
        info = BulkTests.run("alice", "delete", settings(false, false, false), mutual, both[0]);
        // Joining the two messages checks both failures in one assertion and shows either missing
        // entry as "null".
        assertEquals(INCOMING + " " + INCOMING, info.getFailed().get(mutual) + " " + info.getFailed().get(both[0]));

        Uuid person = TestHost.create("alice", "personArtifact", "Dora's profile", "loginName", "dora").get_uuid();
        Uuid former = TestHost.create("alice", "personArtifact", "Former", "loginName", "nobody").get_uuid();
        Uuid collection = TestHost.create("alice", "collectionArtifact", "Services").get_uuid();
        // s was deleted above and fails as already deleted; the "dora" profile fails because, as
        // the message says, it belongs to a user account; the collection is skipped as a system
        // artifact; only "former" succeeds.
        info = BulkTests.run("alice", "delete", settings(false, false, false), s, person, former, collection);
        assertEquals(new L10nApplicationImpl("acceptor.deleted").getString(), info.getFailed().get(s));
        assertEquals("User alice may not delete Dora's profile: it is the profile of a user account.", info.getFailed().get(person));
        assertEquals(new L10nApplicationImpl("acceptor.systemArtifact").getString(), info.getSkipped().get(collection));
        assertEquals(new HashSet<Uuid>(Arrays.asList(former)), info.getSuccessful());

        Uuid read = TestHost.create("alice", "contactArtifact", "Read only").get_uuid();
        TestHost.grant("alice", read, "bob", Action.READ);
        // Bob only has READ on alice's contact, so the deletion fails with a change-permission
        // message and the contact stays live.
        info = BulkTests.run("bob", "delete", settings(false, false, false), read);
        assertEquals("User bob may not change Read only.", info.getFailed().get(read));
        assertFalse(BulkTests.read(read).is_deleted());
    }

    @Test
    public void undeleteRestoresAndPurgeRemoves() {
        Uuid deleted = TestHost.create("alice", "contactArtifact", "Deleted").get_uuid();
        Uuid live = TestHost.create("alice", "contactArtifact", "Live").get_uuid();
        BulkTests.run("alice", "delete", settings(false, false, false), deleted);

        // undelete restores the deleted contact and skips the live one with its own message
        // instead of failing.
        BulkOperationResultInfo info = BulkTests.run("alice", "undelete", new BulkOperationSettings(), deleted, live);
        assertEquals(new HashSet<Uuid>(Arrays.asList(deleted)), info.getSuccessful());
        assertEquals(new L10nApplicationImpl("acceptor.undeleteSkipped").getString(), info.getSkipped().get(live));
        assertFalse(BulkTests.read(deleted).is_deleted());

        info = BulkTests.run("alice", "purge", new BulkOperationSettings(), deleted);
        assertEquals(new HashSet<Uuid>(Arrays.asList(deleted)), info.getSuccessful());
        // existsArtifact returns false after the purge, so purge removes the artifact instead of
        // marking it deleted.
        assertFalse(TestHost.bean(RepositoryService.class).existsArtifact(deleted, false));
    }
}
