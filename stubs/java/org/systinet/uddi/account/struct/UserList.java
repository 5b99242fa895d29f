// Stand-in for the host: the result of a user look-up.
package org.systinet.uddi.account.struct;

import org.systinet.uddi.client.base.ListDescription;

/** A page of the matching users and how many match in all. */
public class UserList {
    private final UserInfoArrayList userInfoArrayList;
    private final ListDescription listDescription;

    public UserList(UserInfoArrayList userInfoArrayList, ListDescription listDescription) {
        this.userInfoArrayList = userInfoArrayList;
        this.listDescription = listDescription;
    }

    public UserInfoArrayList getUserInfoArrayList() {
        return userInfoArrayList;
    }

    public ListDescription getListDescription() {
        return listDescription;
    }
}
