/*
 * Adopts an authenticated security context for the UI by making sure the user holds a UI role in a
 * default domain. Once Spring has injected its properties, the adapter adds itself to a shared
 * adapter chain. performAdoption takes the default domain from the user's settings, or else from a
 * top-level configuration property, and calls ensureRolesInDomain for it. If that succeeds, it
 * does the same for each other domain where the user is a DomainUser. ensureRolesInDomain grants
 * the role and group configured for the domain as the admin context, reloads the context's groups
 * and roles, and clears the user name when DomainUser is still not held.
 */
package com.hp.systinet.sc.impl.security;

import com.hp.systinet.configuration.ConfigurationFacade;
import com.hp.systinet.configuration.ScopeFactory;
import com.hp.systinet.configuration.scope.Scope;
import com.hp.systinet.repository.domain.service.DomainService;
import com.hp.systinet.sc.configuration.UIConfiguration;
import com.hp.systinet.sc.impl.L10nApplicationImpl;
import com.hp.systinet.security.adapter.AbstractSecurityAdapter;
import com.hp.systinet.security.adapter.AdoptionEnvironment;
import com.hp.systinet.security.adapter.SecurityAdapterException;
import com.hp.systinet.security.adapter.common.SecurityAdapterChain;
import com.hp.systinet.security.auth.SecurityContext;
import com.hp.systinet.security.auth.SecurityContextImpl;
import com.hp.systinet.security.role.Principal;
import com.hp.systinet.security.role.RoleEvaluator;
import com.hp.systinet.security.role.RoleManager;
import com.hp.systinet.security.user.UserConfigApi;
import com.hp.systinet.security.usergroup.GroupApi;

import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.systinet.uddi.account.struct.UserInfo;
import org.systinet.uddi.account.struct.UserInfoArrayList;

/**
 * Lot of warnings in this class since we call a lot of untyped client api part.
 */
@SuppressWarnings({"unchecked"})
public class DefaultUiRoleAssignmentAdapter extends AbstractSecurityAdapter implements InitializingBean {
    // Chain this adapter joins in afterPropertiesSet; when it is null the adapter is added to no
    // chain.
    private SecurityAdapterChain chain;

    // Read from the topLevelDomain scope as the fallback default domain; a null or empty value
    // means the user gets no domain at all.
    public static final String DEFAULT_DOMAIN_PROPERTY = "platform.catalog.defaultUiAdapter.defaultDomain";
    // Read per domain scope as the role ID assigned to the user in that domain; an absent value
    // means no role is assigned.
    public static final String ASSIGN_ROLE_PROPERTY = "platform.catalog.defaultUiAdapter.assignRole";
    // Read per domain scope as the group the user is added to on the same path; an absent value
    // means no group change.
    public static final String ASSIGN_GROUP_PROPERTY = "platform.catalog.defaultUiAdapter.assignGroup";


    // Login names that performAdoption returns untouched; empty by default, so every named user is
    // processed unless setIgnoredUsers replaces the list.
    protected List<String> ignoredUsers = Collections.emptyList(); 

    @Autowired
    private ConfigurationFacade configurationFacade;

    @Autowired
    private ScopeFactory scopeFactory;

    @Autowired
    private RoleEvaluator roleEvaluator;

    @Autowired
    private UIConfiguration uiConfiguration;

    @Autowired
    private RoleManager roleManager;

    @Autowired
    private UserConfigApi userConfigApi;

    @Autowired
    private GroupApi groupApi;   

    @Autowired
    private DomainService domainService;

    // Context passed to SecurityContext.doAs so role and group assignments run as it rather than
    // as the user being adopted.
    @Autowired
    @Qualifier("security.adminContext")
    private SecurityContext adminContext;

    // Always returns the same context instance; the name may be set to null and user.hasNoDomain
    // set when no domain resolves or DomainUser could not be obtained.
    @Override
    protected SecurityContextImpl performAdoption(SecurityContextImpl secCtx, AdoptionEnvironment env) throws SecurityAdapterException {

        String name = secCtx.getName();

        // Anonymous contexts with a null name and ignored users skip all role work.
        if(name == null || ignoredUsers.contains(name)) {
            return secCtx;
        }
        // Loads groups and roles first so the isInRole checks in ensureRolesInDomain see the
        // current assignments.
        initRoles(secCtx);
        
        String defaultDomain = userConfigApi.getDefaultDomain(secCtx);

        /**
         * There is a case when default domain was set, but it was removed. If a domain
         * remains a user will belong to, then the next getDefaultDomain() call will return it as a default domain.
         */
        if (defaultDomain != null && domainService.getDomain(defaultDomain) == null) {
            defaultDomain = null;
        }
        

        // Fallback to the configured domain; if that is null or an empty string, adoption ends
        // here with the name cleared and nothing assigned.
        if (defaultDomain == null) {
            Scope topLevelDomain = scopeFactory.getDomainScope("topLevelDomain");
            defaultDomain = (String) configurationFacade.getProperty(topLevelDomain, DEFAULT_DOMAIN_PROPERTY);
            if (defaultDomain == null || "".equals(defaultDomain)) {
                secCtx.getUserAttributes().put("user.hasNoDomain", Boolean.TRUE);
                secCtx.setName(null);
                return secCtx;
            }
        }


        // May itself clear the name and set user.hasNoDomain when DomainUser is still missing
        // after the grants, which the next check detects.
        ensureRolesInDomain(defaultDomain, secCtx);

        if(!Boolean.TRUE.equals(secCtx.getUserAttribute("user.hasNoDomain")))
        {
            // Stores the resolved domain, such as the configured fallback, as the user's default,
            // using the name captured before ensureRolesInDomain could null it.
            userConfigApi.setDefaultDomain(name, defaultDomain);

            //Lets assign everyone to default role in the other domains
            Set<String> otherDomains = new LinkedHashSet<String>(roleEvaluator.findDomainsWithRole(secCtx, "DomainUser"));
            otherDomains.remove(defaultDomain);

            for(String domainId : otherDomains) {
                ensureRolesInDomain(domainId, secCtx);
            }
        }
        return secCtx;
    }

    public void setChain(SecurityAdapterChain chain) {
        this.chain = chain;
    }

    public void setIgnoredUsers(List<String> ignoredUsers) {
        this.ignoredUsers = ignoredUsers;
    }

    public void afterPropertiesSet() throws Exception {
        if (chain != null) {
            chain.getChain().add(this);
        }
    }

    protected void initRoles(SecurityContextImpl secCtx) {
        String name = secCtx.getName();
        if(name != null) {
            secCtx.initGroupAndRoles();
        }
    }

    /**
     *
     * @param domainId
     * @param userContext
     * @return true when security context was modified
     */
    public boolean ensureRolesInDomain(String domainId, SecurityContextImpl userContext) throws SecurityAdapterException {
        final String name = userContext.getName();
        final Principal principal = Principal.getUserPrincipal(name);

        boolean found = false;

        // Roles assigned directly to the user principal in this domain, compared below against the
        // roles the UI configuration lists.
        Set<String> userRoles = roleManager.findRoles(principal, domainId);
        if(!found && !userRoles.isEmpty()) {
            Set<String> uiRoles = uiConfiguration.getRoles();
            // Example: user roles {A, B} and UI roles {B, C} give found = true at B; disjoint sets
            // leave found false and force the assignment path.
            for(String roleId : uiRoles) {
                if(userRoles.contains(roleId)) {
                    found = true;
                    break;
                }
            }
        }

        if(found && userContext.isInRole("DomainUser", domainId)) {
            return false;
        }

        Scope domainScope = scopeFactory.getDomainScope(domainId);

        try {
            final String defaultRoleId = (String) configurationFacade.getProperty(domainScope, ASSIGN_ROLE_PROPERTY);
            if(defaultRoleId != null) {
                // The role assignment runs as the admin context, and the Callable's result is
                // ignored.
                SecurityContext.doAs(adminContext, new Callable<Boolean>() {
                    public Boolean call() {
                        Set<Principal> principals = new HashSet<Principal>();
                        principals.add(principal);
                        roleManager.assignToRole(defaultRoleId, principals, domainId);
                        return Boolean.TRUE;
                    }

                });

            }
            final String defaultGroup = (String) configurationFacade.getProperty(domainScope, ASSIGN_GROUP_PROPERTY);
            if(defaultGroup != null) {
                // Adds the login name as a one-element user list to the configured group, also as
                // the admin context.
                SecurityContext.doAs(adminContext, new Callable<Boolean>() {
                    public Boolean call() throws Exception {
                        groupApi.add_user(defaultGroup, new UserInfoArrayList(new UserInfo(name)));                                                                        
                        return Boolean.TRUE;
                    }
                });
            }
            // Reloads so that isInRole reflects the role or group just granted.
            initRoles(userContext);            
            // If DomainUser is still missing, the user is marked as having no domain and the name
            // is cleared, which performAdoption detects through user.hasNoDomain.
            if (!userContext.isInRole("DomainUser", domainId)) {
                userContext.getUserAttributes().put("user.hasNoDomain", Boolean.TRUE);
                userContext.setName(null);
            }
            return true;
        } catch (Exception e) {
            throw new SecurityAdapterException(new L10nApplicationImpl("defaultUiRoleAssignmentAdapter.internalError"), e);
        }
    }


}
