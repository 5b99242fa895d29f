// Stand-in for the host: iterates a registry list of group infos.
package org.systinet.uddi.group.struct;

import java.util.Iterator;

/** Goes through the group infos of a list. */
public class GroupInfoArrayListIterator {
    private final Iterator<GroupInfo> iterator;

    GroupInfoArrayListIterator(Iterator<GroupInfo> iterator) {
        this.iterator = iterator;
    }

    public boolean hasNext() {
        return iterator.hasNext();
    }

    public GroupInfo next() {
        return iterator.next();
    }
}
