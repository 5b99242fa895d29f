// Stand-in for the host: iterates a registry list of groups.
package org.systinet.uddi.group.struct;

import java.util.Iterator;

/** Goes through the groups of a list. */
public class GroupArrayListIterator {
    private final Iterator<Group> iterator;

    GroupArrayListIterator(Iterator<Group> iterator) {
        this.iterator = iterator;
    }

    public boolean hasNext() {
        return iterator.hasNext();
    }

    public Group next() {
        return iterator.next();
    }
}
