/*
 * Tests the "defaultAclOperation" bulk operation, which adds and deletes default ACEs as admin;
 * the run names no artifacts. Each step checks the reported counts and then checks readability by
 * logging in as another user and asking ArtifactChecker. The propagate flag decides whether
 * existing artifacts get the change or only artifacts created later. A finally block removes both
 * ACEs again, so later tests start without them.
 */
package com.hp.systinet.sc.impl.bulk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.hp.systinet.platform.bulk.BulkOperationResultInfo;
import com.hp.systinet.repository.exceptions.AccessControlException;
import com.hp.systinet.repository.sdm.properties.Uuid;
import com.hp.systinet.sc.ArtifactChecker;
import com.hp.systinet.sc.bulk.security.DefaultAclOperationSetting;
import com.hp.systinet.sc.impl.TestHost;
import com.hp.systinet.security.acl.Action;
import com.hp.systinet.security.acl.DefaultAce;
import com.hp.systinet.security.acl.PrincipalCategory;
import com.hp.systinet.security.role.Principal;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import standin.Host;

public class DefaultAclOperationTest {
    /**
     * Both ACEs grant READ only, so the readability checks below turn on whether the ACE applies.
     */
    private static final DefaultAce DEVELOPERS = ace(new Principal("developers", PrincipalCategory.GROUP));
    private static final DefaultAce CAROL = ace(Principal.getUserPrincipal("carol"));

    private static DefaultAce ace(Principal principal) {
        DefaultAce ace = new DefaultAce(principal);
        ace.setActions(Arrays.asList(Action.READ));
        return ace;
    }

    /**
     * The delete and add lists are copied into the settings; change runs as admin, so the
     * privilege check in aRefusedChangeFails does not stop it.
     */
    private static BulkOperationResultInfo change(boolean propagate, List<DefaultAce> delete, List<DefaultAce> add) {
        DefaultAclOperationSetting settings = new DefaultAclOperationSetting();
        settings.setPropagateChange(propagate);
        settings.getDeleteDefaultAce().addAll(delete);
        settings.getAddDefaultAce().addAll(add);
        return BulkTests.run("admin", "defaultAclOperation", settings);
    }

    /**
     * Host.login switches the current user and leaves that user logged in after the call returns.
     */
    private static boolean readable(String user, Uuid uuid) {
        Host.login(user);
        return TestHost.bean(ArtifactChecker.class).isArtifactReadable(uuid);
    }

    @Test
    public void addsAndDeletesDefaultAces() {
        // The three artifacts are created before any change, so they can only receive an ACE
        // through propagation.
        List<Uuid> existing = Arrays.asList(TestHost.create("alice", "contactArtifact", "X1").get_uuid(),
            TestHost.create("alice", "contactArtifact", "X2").get_uuid(),
            TestHost.create("alice", "contactArtifact", "X3").get_uuid());
        try {
            BulkOperationResultInfo info = change(true, Arrays.<DefaultAce>asList(), Arrays.asList(DEVELOPERS));
            // containsAll is used rather than equality because propagation can also reach
            // artifacts that other tests created.
            assertTrue(info.getSuccessful().containsAll(existing));
            assertEquals(info.getSuccessful().size(), info.getSuccessfulCount());
            // The total count expected here is 1, although at least three artifacts succeed.
            assertEquals(1, info.getTotalCount());
            // Bob reads alice's existing artifact and a newly created one, so the developers ACE
            // has reached both.
            assertTrue(readable("bob", existing.get(0)));
            assertTrue(readable("bob", TestHost.create("alice", "contactArtifact", "New").get_uuid()));

            // Deletes the developers ACE and adds carol's, with propagation; the total count
            // expected is now 2, and bob loses read on the existing artifacts.
            info = change(true, Arrays.asList(DEVELOPERS), Arrays.asList(CAROL));
            assertTrue(info.getSuccessful().containsAll(existing));
            assertEquals(info.getSuccessful().size(), info.getSuccessfulCount());
            assertEquals(2, info.getTotalCount());
            assertFalse(readable("bob", existing.get(1)));

            // Without propagation no existing artifact is reported: existing.get(2) keeps carol's
            // read and does not get developers back, while an artifact created afterwards does.
            info = change(false, Arrays.asList(CAROL), Arrays.asList(DEVELOPERS));
            assertTrue(info.getSuccessful().isEmpty());
            assertTrue(readable("carol", existing.get(2)));
            assertFalse(readable("bob", existing.get(2)));
            assertTrue(readable("bob", TestHost.create("alice", "contactArtifact", "Newer").get_uuid()));
        } finally {
            // Removes both ACEs with propagation, so the artifacts and the defaults are left
            // without them even when an assertion above fails.
            change(true, Arrays.asList(DEVELOPERS, CAROL), Arrays.<DefaultAce>asList());
        }
    }

    /**
     * A user without the needed rights gets an AccessControlException thrown out of the run, not a
     * failed entry in the result.
     */
    @Test(expected = AccessControlException.class)
    public void aRefusedChangeFails() {
        DefaultAclOperationSetting settings = new DefaultAclOperationSetting();
        settings.getAddDefaultAce().add(CAROL);
        BulkTests.run("bob", "defaultAclOperation", settings);
    }
}
