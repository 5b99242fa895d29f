/*
 * Checks what sign-in does according to domain configuration. The topLevelDomain property names
 * the default domain, and in that domain two further properties name a role and a group to give
 * the user. Each test writes these properties through set. After each test they are removed from
 * all four domains used here, so later tests start with no defaults.
 */
package com.hp.systinet.sc.impl.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.hp.systinet.configuration.ConfigurationFacade;
import com.hp.systinet.configuration.ScopeFactory;
import com.hp.systinet.sc.impl.L10nApplicationImpl;
import com.hp.systinet.sc.impl.TestHost;
import com.hp.systinet.security.adapter.SecurityAdapterException;
import com.hp.systinet.security.acl.PrincipalCategory;
import com.hp.systinet.security.auth.SecurityContextImpl;
import com.hp.systinet.security.role.Principal;
import com.hp.systinet.security.role.RoleManager;
import com.hp.systinet.security.user.UserConfigApi;
import com.hp.systinet.security.usergroup.GroupApi;

import java.util.Collections;

import org.junit.After;
import org.junit.Test;

import standin.Host;

/** Sign-in: the default domain, and the default role or group there. */
public class DefaultUiRoleAssignmentAdapterTest {
    private final ConfigurationFacade configuration = TestHost.bean(ConfigurationFacade.class);
    private final ScopeFactory scopes = TestHost.bean(ScopeFactory.class);
    private final RoleManager roles = TestHost.bean(RoleManager.class);

    /**
     * Writes to the domain scope, not to a user scope.
     */
    private void set(String domain, String property, String value) {
        configuration.setProperty(scopes.getDomainScope(domain), property, value);
    }

    @After
    public void noDefaults() {
        for (String domain : new String[] {"topLevelDomain", "sales", "support", "default"}) {
            for (String property : new String[] {DefaultUiRoleAssignmentAdapter.DEFAULT_DOMAIN_PROPERTY,
                    DefaultUiRoleAssignmentAdapter.ASSIGN_ROLE_PROPERTY, DefaultUiRoleAssignmentAdapter.ASSIGN_GROUP_PROPERTY}) {
                configuration.removeProperty(scopes.getDomainScope(domain), property);
            }
        }
    }

    @Test
    public void defaultDomainAndRoleAtSignIn() throws Exception {
        set("topLevelDomain", DefaultUiRoleAssignmentAdapter.DEFAULT_DOMAIN_PROPERTY, "sales");
        set("sales", DefaultUiRoleAssignmentAdapter.ASSIGN_ROLE_PROPERTY, "businessUser");
        set("sales", DefaultUiRoleAssignmentAdapter.ASSIGN_GROUP_PROPERTY, "testers");
        SecurityContextImpl carol = Host.signIn("carol");
        assertEquals("carol", carol.getName());
        assertTrue(carol.getGroups().contains("testers"));
        // Carol ends up with exactly the configured role in sales, assigned to her user principal.
        assertEquals(Collections.singleton("businessUser"), roles.findRoles(Principal.getUserPrincipal("carol"), "sales"));
        assertEquals("sales", TestHost.bean(UserConfigApi.class).getDefaultDomain(carol));
        // Signing in again leaves the number of role assignments in sales unchanged, so repeated
        // sign-ins do not duplicate the assignment.
        int assignments = roles.getRoleAssignmentsByDomain("sales").size();
        Host.signIn("carol");
        assertEquals(assignments, roles.getRoleAssignmentsByDomain("sales").size());
    }

    @Test
    public void defaultGroupAtSignIn() throws Exception {
        set("topLevelDomain", DefaultUiRoleAssignmentAdapter.DEFAULT_DOMAIN_PROPERTY, "support");
        set("support", DefaultUiRoleAssignmentAdapter.ASSIGN_GROUP_PROPERTY, "architects");
        // The role is given to the group beforehand. Bob gets it only through joining the
        // configured group at sign-in.
        roles.assignToRole("businessUser", Collections.singleton(new Principal("architects", PrincipalCategory.GROUP)), "support");
        SecurityContextImpl bob = Host.signIn("bob");
        assertEquals("bob", bob.getName());
        assertTrue(bob.isInRole("DomainUser", "support"));
        assertTrue(TestHost.bean(GroupApi.class).groupsOf("bob").contains("architects"));
    }

    @Test
    public void unknownRoleOrNoDefaultDomain() throws Exception {
        // With no default domain configured, sign-in yields a context with a null name, flagged
        // with user.hasNoDomain.
        SecurityContextImpl alice = Host.signIn("alice");
        assertNull(alice.getName());
        assertEquals(Boolean.TRUE, alice.getUserAttribute("user.hasNoDomain"));

        set("topLevelDomain", DefaultUiRoleAssignmentAdapter.DEFAULT_DOMAIN_PROPERTY, "default");
        set("default", DefaultUiRoleAssignmentAdapter.ASSIGN_ROLE_PROPERTY, "noSuchRole");
        // A role name that does not exist makes sign-in fail with the adapter's localized
        // internal-error message.
        try {
            Host.signIn("alice");
            fail();
        } catch (SecurityAdapterException e) {
            assertEquals(new L10nApplicationImpl("defaultUiRoleAssignmentAdapter.internalError").getString(), e.getMessage());
        }
    }
}
