/*
 * Checks that PersonApi creates a person artifact from an account's data only once, and only for
 * real accounts. It also checks that PrincipalInfoGetter gives display names for users, groups and
 * roles, and null for unknown ones. The persons helper queries person artifacts by login pattern
 * as admin, which also switches the current login.
 */
package com.hp.systinet.sc.impl.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.hp.systinet.repository.RepositoryService;
import com.hp.systinet.repository.command.FindCommand;
import com.hp.systinet.repository.criteria.filtering.PropertyFilter;
import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.generated.artifacts.PersonArtifact;
import com.hp.systinet.sc.impl.TestHost;
import com.hp.systinet.sc.security.PersonApi;
import com.hp.systinet.sc.security.PrincipalInfoGetter;
import com.hp.systinet.security.acl.PrincipalCategory;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import standin.Host;

public class PersonApiImplTest {
    /**
     * Matches loginName with ILIKE, so "%" counts every person artifact. The login as admin stays
     * in effect after the call.
     */
    private static List<ArtifactBase> persons(String loginPattern) {
        Host.login("admin");
        return TestHost.bean(RepositoryService.class).findArtifacts(new FindCommand("personArtifact",
            new PropertyFilter("loginName", loginPattern, PropertyFilter.Operator.ILIKE)));
    }

    @Test
    public void personArtifactOfAnAccount() {
        PersonApi api = (PersonApi) TestHost.context().getBean("personApi");
        Host.login("bob");
        assertFalse(api.isPersonArtifact("carol"));
        // Bob creates the artifact, but the owner checked below is carol.
        api.createPersonArtifact("carol");
        assertTrue(api.isPersonArtifact("carol"));

        List<ArtifactBase> found = persons("carol");
        assertEquals(1, found.size());
        PersonArtifact carol = (PersonArtifact) found.get(0);
        // The artifact is filled from carol's account: full name, a single email, account state S1
        // "Active", and no address.
        assertEquals("Carol Cole", carol.getName());
        assertEquals("carol", carol.get_owner());
        assertEquals(Arrays.asList("carol@localhost"), carol.getEmailGroup());
        assertEquals("S1", carol.getAccountState().getVal());
        assertEquals("Active", carol.getAccountState().getName());
        assertNull(carol.getAddress());

        // Creating again for carol, for an unknown account, or for a blank login adds no
        // artifacts, so the total stays the same.
        int all = persons("%").size();
        api.createPersonArtifact("carol");
        api.createPersonArtifact("nobody");
        api.createPersonArtifact(" ");
        assertEquals(all, persons("%").size());
        assertFalse(api.isPersonArtifact(" "));
    }

    @Test
    public void fullNamesOfPrincipals() {
        PrincipalInfoGetter getter = (PrincipalInfoGetter) TestHost.context().getBean("principalInfoGetter");
        // A user gives a full name, a group its own name, and a role its display name. An unknown
        // principal gives null in each category.
        assertEquals("Bob Baker", getter.getFullPrincipalName("bob", PrincipalCategory.USER));
        assertEquals("developers", getter.getFullPrincipalName("developers", PrincipalCategory.GROUP));
        assertEquals("Business User", getter.getFullPrincipalName("businessUser", PrincipalCategory.ROLE));
        assertNull(getter.getFullPrincipalName("nobody", PrincipalCategory.USER));
        assertNull(getter.getFullPrincipalName("nobody", PrincipalCategory.GROUP));
        assertNull(getter.getFullPrincipalName("nobody", PrincipalCategory.ROLE));
    }
}
