/*
 * Resolves a principal's display name from its short name and category by choosing one of three
 * lookups: user accounts through the account API, groups through the group API, and roles through
 * the role definition manager. The role and group lookups answer null when nothing matches. The
 * user and group lookups catch their checked lookup exception, log it at debug level and return
 * null, so callers get "no name" rather than an error. The role manager comes through a required
 * setter and the two APIs by autowiring, and each lookup dereferences its collaborator directly.
 */
package com.hp.systinet.sc.impl.security;

import com.hp.systinet.sc.security.PrincipalInfoGetter;
import com.hp.systinet.security.acl.PrincipalCategory;
import com.hp.systinet.security.role.Role;
import com.hp.systinet.security.role.RoleDefinitionManager;
import com.hp.systinet.security.usergroup.AccountApi;
import com.hp.systinet.security.usergroup.GroupApi;
import com.hp.systinet.um.account.LocalizedAccountException;
import com.hp.systinet.um.group.LocalizedGroupException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Required;
import org.systinet.uddi.account.struct.UserAccount;
import org.systinet.uddi.client.base.StringArrayList;
import org.systinet.uddi.group.struct.Groups;

/**
 * Allows to get fullName of user, group or role with provided name and type of principal
 * 
 */
public class PrincipalInfoGetterImpl implements PrincipalInfoGetter {
    /** Logger to log */
    private static final Log log = LogFactory.getLog(PrincipalInfoGetterImpl.class);
    /**
     * Source of role names; it is assigned only through setRoleDefinitionManager, which Spring
     * marks as required.
     */
    private RoleDefinitionManager roleDefinitionManager;
    /** Group API to get group list */
    @Autowired
    private GroupApi groupApi;
    /** Account API to get user list */
    @Autowired
    private AccountApi accountApi;

    /**
	 * Method to set instance of RoleDefinitionManager
	 * 
	 * @param roleDefinitionManager
	 *            Instance of RoleDefinitionManager to set
	 */
    @Required
    public void setRoleDefinitionManager(RoleDefinitionManager roleDefinitionManager) {
	this.roleDefinitionManager = roleDefinitionManager;
    }

    /**
     * The categories are tested in order USER, GROUP, ROLE; a null category fails on equals, and
     * any other category throws IllegalArgumentException with no message.
     */
    public String getFullPrincipalName(String principalName, PrincipalCategory principalCategory) {
	if (principalCategory.equals(PrincipalCategory.USER))
	    return getFullUserName(principalName, accountApi);
	if (principalCategory.equals(PrincipalCategory.GROUP))
	    return getFullGroupName(principalName, groupApi);
	if (principalCategory.equals(PrincipalCategory.ROLE))
	    return getFullRoleName(principalName);
	throw new IllegalArgumentException();
    }

    /**
     * Returns the name the found role reports, or null when the manager finds no role for the
     * given name.
     */
    private String getFullRoleName(String principalName) {
	Role role = roleDefinitionManager.findRole(principalName);
	if (role != null)
	    return role.getName();
	else
	    return null;
    }

    private static String getFullGroupName(String principalName, GroupApi groupApi) {

	try {
	    // Asks for the groups matching a one-element key list; only the first returned group's
	    // name is used.
	    Groups groups = groupApi.get_group(new StringArrayList(principalName), true);
	    if (groups.getGroupArrayList().isEmpty()) {
		return null;
	    } else {
		return groups.getGroupArrayList().get(0).getGroupInfo().getName();
	    }
	} catch (LocalizedGroupException e) {
	    // The failure is logged at debug level only and then swallowed, so callers cannot tell a
	    // failed lookup from an unknown group.
	    log.debug(e.getMessage(), e);
	    return null;
	}
    }

    private static String getFullUserName(String principalName, AccountApi accountApi) {
	try {
	    // The value returned is the account's full name, not the login name that was passed in.
	    UserAccount account = accountApi.getUserAccount(principalName);
	    return account.getFullName();
	} catch (LocalizedAccountException e) {
	    // Handled the same way as for groups: debug log, then null.
	    log.debug(e.getMessage(), e);
	    return null;
	}

    }
}
