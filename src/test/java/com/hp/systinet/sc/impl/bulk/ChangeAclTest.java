/*
 * Runs the bulk ACL change and checks the entries that result. It adds and removes READ or WRITE
 * for users, groups and roles, and replaces all entries. It also checks that a request changing
 * nothing is skipped and that a user who does not own the artifact fails. Each run logs in as its
 * own user, so the test logs in again before checking as bob.
 */
package com.hp.systinet.sc.impl.bulk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.hp.systinet.platform.bulk.BulkOperationResultInfo;
import com.hp.systinet.repository.RepositoryService;
import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.ArtifactFactory;
import com.hp.systinet.repository.sdm.properties.Uuid;
import com.hp.systinet.sc.ArtifactChecker;
import com.hp.systinet.sc.bulk.security.ChangeAclSettings;
import com.hp.systinet.sc.impl.L10nApplicationImpl;
import com.hp.systinet.sc.impl.TestHost;
import com.hp.systinet.sc.security.AclPrincipalBean;
import com.hp.systinet.security.acl.PrincipalCategory;
import com.hp.systinet.security.acl.PrincipalWithActions;
import com.hp.systinet.security.role.Principal;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;

import standin.Host;
import standin.StandInRepository;

public class ChangeAclTest {
    /** A principal's bean with the flags addRead, addWrite, removeRead, removeWrite given as "ar", "aw", "rr", "rw". */
    private static AclPrincipalBean bean(String name, PrincipalCategory category, String... flags) {
        // A flag whose code is not given is false, so a bean made with no codes asks for no
        // change.
        AclPrincipalBean bean = new AclPrincipalBean(new PrincipalWithActions(new Principal(name, category)));
        bean.setAddRead(Arrays.asList(flags).contains("ar"));
        bean.setAddWrite(Arrays.asList(flags).contains("aw"));
        bean.setRemoveRead(Arrays.asList(flags).contains("rr"));
        bean.setRemoveWrite(Arrays.asList(flags).contains("rw"));
        return bean;
    }

    private static ChangeAclSettings settings(boolean replace, AclPrincipalBean... beans) {
        ChangeAclSettings settings = new ChangeAclSettings();
        settings.setReplace(replace);
        settings.getAcls().addAll(Arrays.asList(beans));
        return settings;
    }

    private static Set<String> acl(Uuid uuid) {
        return TestHost.bean(StandInRepository.class).describeAcl(uuid);
    }

    /**
     * Equal to any set holding the same strings, whatever the order of the arguments.
     */
    private static Set<String> set(String... values) {
        return new TreeSet<String>(Arrays.asList(values));
    }

    private static Uuid createIn(String domain, String name) {
        // The working domain of alice's session decides the domain the new artifact is created in,
        // as the role entries below show.
        Host.login("alice").setWorkingDomainId(domain);
        ArtifactBase artifact = TestHost.bean(ArtifactFactory.class).newArtifact("contactArtifact");
        artifact.setName(name);
        return TestHost.bean(RepositoryService.class).createArtifact(artifact, null).get_uuid();
    }

    @Test
    public void addsRemovesAndReplacesEntries() {
        Uuid a1 = TestHost.create("alice", "contactArtifact", "A1").get_uuid();
        Uuid a2 = TestHost.create("alice", "contactArtifact", "A2").get_uuid();
        Set<Uuid> both = new HashSet<Uuid>(Arrays.asList(a1, a2));
        ArtifactChecker checker = TestHost.bean(ArtifactChecker.class);
        assertEquals(both, BulkTests.run("alice", "changeAcl", settings(false, bean("bob", PrincipalCategory.USER, "ar")), a1, a2).getSuccessful());
        Host.login("bob");
        // Adding only READ gives bob read access and no write access.
        assertTrue(checker.isArtifactReadable(a2) && !checker.isArtifactWritable(a2));
        BulkTests.run("alice", "changeAcl", settings(false, bean("bob", PrincipalCategory.USER, "rr")), a1, a2);
        Host.login("bob");
        assertFalse(checker.isArtifactReadable(a1));

        // The developers entry is added to a1 alone, so the next run removes it only where it
        // exists.
        BulkTests.run("alice", "changeAcl", settings(false, bean("developers", PrincipalCategory.GROUP, "ar")), a1);
        BulkOperationResultInfo info = BulkTests.run("alice", "changeAcl", settings(false,
            bean("bob", PrincipalCategory.USER, "ar"), bean("developers", PrincipalCategory.GROUP, "rr")), a1, a2);
        assertEquals(both, info.getSuccessful());
        // Bob's READ was added again and the developers entry was removed, which leaves one entry
        // on a1.
        assertEquals(set("bob READ"), acl(a1));
        // With replace set, the earlier entries give way to the given ones: bob's READ is gone and
        // only the developers' WRITE is left.
        BulkTests.run("alice", "changeAcl", settings(true, bean("developers", PrincipalCategory.GROUP, "aw")), a1, a2);
        assertEquals(set("group:developers WRITE"), acl(a2));
        info = BulkTests.run("alice", "changeAcl", settings(false, bean("bob", PrincipalCategory.USER)), a1, a2);
        // A bean with no flags changes nothing, so both artifacts are skipped instead of counted
        // as successful.
        assertEquals(both, info.getSkipped().keySet());

        Uuid inDefault = createIn("default", "In default");
        Uuid inSales = createIn("sales", "In sales");
        // A role entry carries the domain of each artifact, default or sales.
        BulkTests.run("alice", "changeAcl", settings(false, bean("businessUser", PrincipalCategory.ROLE, "ar")), inDefault, inSales);
        assertEquals(set("role:businessUser READ @default"), acl(inDefault));
        assertEquals(set("role:businessUser READ @sales"), acl(inSales));

        // Bob does not own a1, so the change fails with the localized security message, and a1's
        // entries stay as the replace left them.
        info = BulkTests.run("bob", "changeAcl", settings(false, bean("bob", PrincipalCategory.USER, "aw")), a1);
        assertEquals(new L10nApplicationImpl("acceptor.security").getString(), info.getFailed().get(a1));
        assertEquals(set("group:developers WRITE"), acl(a1));
    }
}
