/*
 * Checks the artifact checker against the ACL rules. An owner passes every check, and another user
 * fails until granted READ. READ gives neither write access nor ownership, and an unknown uuid
 * fails with its own message.
 */
package com.hp.systinet.sc.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import com.hp.systinet.repository.sdm.properties.Uuid;
import com.hp.systinet.sc.ArtifactAccessControlException;
import com.hp.systinet.sc.ArtifactChecker;
import com.hp.systinet.security.acl.Action;

import org.junit.Test;

import standin.Host;

public class ArtifactCheckerImplTest {
    private final ArtifactChecker checker = (ArtifactChecker) TestHost.context().getBean("artifactChecker");

    /**
     * Returns the message of the read check's exception. The test fails when the check passes, and
     * the null after fail is never reached.
     */
    private String readFailure(Uuid uuid) {
        try {
            checker.checkArtifactRead(uuid);
        } catch (ArtifactAccessControlException e) {
            return e.getMessage();
        }
        fail("no exception");
        return null;
    }

    @Test
    public void ownerPassesOthersNeedAclEntries() {
        Uuid uuid = TestHost.create("alice", "contactArtifact", "Checked").get_uuid();
        checker.checkArtifactRead(uuid);
        checker.checkArtifactWrite(uuid);
        checker.checkArtifactOwner(uuid);

        Host.login("bob");
        assertFalse(checker.isArtifactReadable(uuid));
        assertEquals("You do not have permission to read the artifact " + uuid + ".", readFailure(uuid));

        TestHost.grant("alice", uuid, "bob", Action.READ);

        // Logs in again as bob, because grant leaves alice logged in.
        Host.login("bob");
        checker.checkArtifactRead(uuid);
        assertFalse(checker.isArtifactOwner(uuid));
        try {
            checker.checkArtifactWrite(uuid);
            fail("bob may not write");
        } catch (ArtifactAccessControlException e) {
            assertEquals("User bob does not have permission to change the artifact " + uuid + ".", e.getMessage());
        }

        // No artifact has this uuid, so the message says that it does not exist instead of denying
        // permission.
        Uuid unknown = new Uuid("no-such-artifact");
        assertEquals("The artifact no-such-artifact does not exist.", readFailure(unknown));
    }
}
