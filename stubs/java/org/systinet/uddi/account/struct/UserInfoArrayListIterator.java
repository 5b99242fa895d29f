// Stand-in for the host: iterates a registry list of users.
package org.systinet.uddi.account.struct;

import java.util.Iterator;

/** Goes through the users of a list. */
public class UserInfoArrayListIterator {
    private final Iterator<UserInfo> iterator;

    UserInfoArrayListIterator(Iterator<UserInfo> iterator) {
        this.iterator = iterator;
    }

    public boolean hasNext() {
        return iterator.hasNext();
    }

    public UserInfo next() {
        return iterator.next();
    }
}
