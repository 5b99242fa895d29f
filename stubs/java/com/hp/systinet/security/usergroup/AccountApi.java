// Stand-in for the host: the user accounts of standin/users.properties, kept in memory.
package com.hp.systinet.security.usergroup;

import com.hp.systinet.um.account.LocalizedAccountException;
import com.systinet.uddi.account.struct.Find_userAccountExt;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.systinet.uddi.InvalidParameterException;
import org.systinet.uddi.account.struct.FindQualifier;
import org.systinet.uddi.account.struct.UserAccount;
import org.systinet.uddi.account.struct.UserInfo;
import org.systinet.uddi.account.struct.UserInfoArrayList;
import org.systinet.uddi.account.struct.UserList;
import org.systinet.uddi.client.base.ListDescription;

import standin.Users;

/**
 * Accounts: {@code login = full name | e-mail | roles | groups}, and {@code login.external},
 * {@code login.phone}, {@code login.city}, {@code login.blocked}.
 */
public class AccountApi {
    /** The error number of a missing account. */
    public static final int NO_SUCH_ACCOUNT = 13005;

    private final Map<String, UserAccount> accounts = new TreeMap<String, UserAccount>();

    public AccountApi() {
        for (String login : Users.logins()) {
            UserAccount account = new UserAccount(login);
            account.setFullName(Users.account(login)[0]);
            account.setEmail(Users.account(login)[1]);
            account.setExternal(Boolean.valueOf(Users.attribute(login, "external")));
            account.setPhone(Users.attribute(login, "phone"));
            account.setCity(Users.attribute(login, "city"));
            account.setBlocked(Boolean.valueOf(Users.attribute(login, "blocked")));
            accounts.put(login, account);
        }
    }

    public synchronized UserAccount getUserAccount(String loginName) throws LocalizedAccountException {
        UserAccount account = accounts.get(loginName);
        if (account == null) {
            throw new LocalizedAccountException(NO_SUCH_ACCOUNT, "No such user account: " + loginName);
        }
        return account;
    }

    public synchronized void saveUserAccount(UserAccount account) throws LocalizedAccountException {
        accounts.put(account.getLoginName(), account);
    }

    /**
     * The accounts whose full name (with findByFullName, else login name) matches the '%' pattern,
     * in any case with caseInsensitiveMatch, not blocked when only active ones are asked for,
     * sorted by that name, the page from the list head (1 is the first).
     */
    public synchronized UserList findUserAccount(Find_userAccountExt find) throws InvalidParameterException, LocalizedAccountException {
        final boolean byFullName = find.getFindQualifierArrayList().contains(FindQualifier.findByFullName);
        boolean ignoreCase = find.getFindQualifierArrayList().contains(FindQualifier.caseInsensitiveMatch);
        List<UserAccount> found = new ArrayList<UserAccount>();
        for (UserAccount account : accounts.values()) {
            String name = byFullName ? account.getFullName() : account.getLoginName();
            if (Users.matches(find.getName(), name, ignoreCase)
                    && !(find.isFindOnlyActiveAccounts() && Boolean.TRUE.equals(account.getBlocked()))) {
                found.add(account);
            }
        }
        Comparator<UserAccount> byName = new Comparator<UserAccount>() {
            public int compare(UserAccount a, UserAccount b) {
                return (byFullName ? a.getFullName() : a.getLoginName()).compareToIgnoreCase(byFullName ? b.getFullName() : b.getLoginName());
            }
        };
        Collections.sort(found, find.getFindQualifierArrayList().contains(FindQualifier.sortByNameDesc) ? Collections.reverseOrder(byName) : byName);
        UserInfoArrayList page = new UserInfoArrayList();
        for (UserAccount account : Users.page(found, find.getListHead(), find.getMaxRows())) {
            UserInfo info = new UserInfo(account.getLoginName());
            info.setFullName(account.getFullName());
            info.setEmail(account.getEmail());
            page.add(info);
        }
        return new UserList(page, new ListDescription(page.size(), found.size()));
    }
}
