// Stand-in for the host: the user accounts of standin/users.properties.
package com.hp.systinet.security.usergroup;

import com.hp.systinet.um.account.LocalizedAccountException;

import org.systinet.uddi.account.struct.UserAccount;

import standin.Users;

/** Reads user accounts. */
public class AccountApi {
    /** The error number of a missing account. */
    public static final int NO_SUCH_ACCOUNT = 13005;

    /** The account; a LocalizedAccountException with {@link #NO_SUCH_ACCOUNT} when there is none. */
    public UserAccount getUserAccount(String loginName) throws LocalizedAccountException {
        if (Users.account(loginName) == null) {
            throw new LocalizedAccountException(NO_SUCH_ACCOUNT, "No such account: " + loginName);
        }
        return new UserAccount();
    }
}
