/*
 * Checks the bulk move of artifacts to the sales domain. Only the chosen artifacts move unless
 * dependencies are included, and a new owner is set on every moved artifact. A dependency owned by
 * another user fails on its own, and a part owned by another user fails the move of its whole
 * artifact.
 */
package com.hp.systinet.sc.impl.bulk;

import static org.junit.Assert.assertEquals;

import com.hp.systinet.platform.bulk.BulkOperationResultInfo;
import com.hp.systinet.repository.sdm.properties.Uuid;
import com.hp.systinet.sc.bulk.edit.ChangeDomainSettings;
import com.hp.systinet.sc.impl.TestHost;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

public class ChangeDomainTest {
    /**
     * Every move targets sales; a null new owner keeps each artifact's owner.
     */
    private static ChangeDomainSettings settings(boolean dependencies, boolean parts, String newOwner) {
        ChangeDomainSettings settings = new ChangeDomainSettings();
        settings.setTargetDomain("sales");
        settings.setIncDependencies(dependencies);
        settings.setIncSubartifact(parts);
        settings.setNewOwner(newOwner);
        return settings;
    }

    /**
     * Each read logs in as admin, so the artifact is read whoever owns it.
     */
    private static String domainAndOwner(Uuid uuid) {
        return BulkTests.read(uuid).get_domainId() + " " + BulkTests.read(uuid).get_owner();
    }

    @Test
    public void movesWithDependenciesAndParts() {
        Uuid service = TestHost.create("alice", "businessServiceArtifact", "S").get_uuid();
        Uuid contact = TestHost.create("alice", "contactArtifact", "C").get_uuid();
        BulkTests.relate("alice", contact, "provides", service);
        // Without dependencies only the contact moves, and the service it provides stays in
        // default.
        BulkTests.run("alice", "changeDomain", settings(false, false, null), contact);
        assertEquals("sales alice", domainAndOwner(contact));
        assertEquals("default alice", domainAndOwner(service));
        // With dependencies the related service moves too, and both artifacts get carol as owner.
        BulkOperationResultInfo info = BulkTests.run("alice", "changeDomain", settings(true, false, "carol"), contact);
        assertEquals(new HashSet<Uuid>(Arrays.asList(contact, service)), info.getSuccessful());
        assertEquals("sales carol", domainAndOwner(service));

        Uuid alicesService = TestHost.create("alice", "businessServiceArtifact", "Alice's service").get_uuid();
        Uuid bobsContact = TestHost.create("bob", "contactArtifact", "Bob's contact").get_uuid();
        BulkTests.relate("bob", bobsContact, "provides", alicesService);
        // Bob's contact moves, but alice's service that it relates to fails on its own without
        // undoing that move.
        info = BulkTests.run("bob", "changeDomain", settings(true, false, null), bobsContact);
        assertEquals(new HashSet<Uuid>(Arrays.asList(bobsContact)), info.getSuccessful());
        assertEquals(Arrays.asList(alicesService), Arrays.asList(info.getFailed().keySet().toArray()));

        Uuid alicesEndpoint = TestHost.create("alice", "contactArtifact", "Alice's endpoint").get_uuid();
        Uuid bobsService = TestHost.create("bob", "businessServiceArtifact", "Bob's service").get_uuid();
        BulkTests.relate("bob", bobsService, "endpoints", alicesEndpoint);
        // With parts included, alice's endpoint fails and so does bob's service, which therefore
        // stays in default.
        info = BulkTests.run("bob", "changeDomain", settings(false, true, null), bobsService);
        assertEquals(new HashSet<Uuid>(Arrays.asList(bobsService, alicesEndpoint)), info.getFailed().keySet());
        assertEquals("default bob", domainAndOwner(bobsService));
    }
}
