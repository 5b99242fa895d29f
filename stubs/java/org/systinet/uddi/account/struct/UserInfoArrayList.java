// Stand-in for the host: a registry list of users.
package org.systinet.uddi.account.struct;

import java.util.ArrayList;

/** Users, iterated by the registry's own iterator. */
public class UserInfoArrayList extends ArrayList<UserInfo> {
    private static final long serialVersionUID = 1L;

    public UserInfoArrayList() {
    }

    public UserInfoArrayList(UserInfo user) {
        add(user);
    }

    public UserInfoArrayListIterator userInfoArrayListIterator() {
        return new UserInfoArrayListIterator(iterator());
    }
}
