/*
 * Wraps a user, group or role in one immutable row for the pickers. Each public constructor maps
 * its source onto the private four-field constructor, and get serves the two columns by id. A
 * group uses its name as both id and name and, like a role, carries no email. The login-name
 * constructor first loads the account through the AccountApi bean.
 */
package com.hp.systinet.sc.security;

import com.hp.systinet.sc.datasource.ResultRow;
import com.hp.systinet.security.acl.PrincipalCategory;
import com.hp.systinet.security.role.Role;
import com.hp.systinet.security.usergroup.AccountApi;
import com.hp.systinet.spring.BeanFactoryHelper;
import com.hp.systinet.um.account.LocalizedAccountException;

import org.systinet.uddi.account.struct.UserAccount;
import org.systinet.uddi.account.struct.UserInfo;
import org.systinet.uddi.group.struct.GroupInfo;

/**
 * A user, group or role as a row of the pickers: its id, its type, and the columns {@code name}
 * (the full name) and {@code userEmail}.
 */
public class PrincipalBean implements ResultRow {
    private final String id;
    private final PrincipalCategory type;
    private final String name;
    private final String userEmail;

    public PrincipalBean(UserInfo user) {
        this(user.getLoginName(), PrincipalCategory.USER, user.getFullName(), user.getEmail());
    }

    public PrincipalBean(GroupInfo group) {
        // The group name fills both id and name, so a group's id and its shown name are always
        // equal.
        this(group.getName(), PrincipalCategory.GROUP, group.getName(), null);
    }

    public PrincipalBean(Role role) {
        this(role.getRoleId(), PrincipalCategory.ROLE, role.getName(), null);
    }

    /** The user of the login; throws when there is no such user. */
    public PrincipalBean(String loginName) throws LocalizedAccountException {
        // The AccountApi bean is fetched from the bean factory on every call, so this constructor
        // works only once that factory is set up.
        this(((AccountApi) BeanFactoryHelper.getBean(AccountApi.class)).getUserAccount(loginName));
    }

    private PrincipalBean(UserAccount account) {
        this(account.getLoginName(), PrincipalCategory.USER, account.getFullName(), account.getEmail());
    }

    private PrincipalBean(String id, PrincipalCategory type, String name, String userEmail) {
        this.id = id;
        this.type = type;
        this.name = name;
        this.userEmail = userEmail;
    }

    public String getId() {
        return id;
    }

    public PrincipalCategory getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    /**
     * Any column id other than name and userEmail gives null; for a group or a role userEmail is
     * null as well, so get("userEmail") gives null for them too.
     */
    public Object get(String columnId) {
        if ("name".equals(columnId)) {
            return name;
        }
        return "userEmail".equals(columnId) ? userEmail : null;
    }
}
