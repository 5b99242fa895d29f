// Stand-in for the host: a registry list of groups.
package org.systinet.uddi.group.struct;

import java.util.ArrayList;

/** Groups, iterated by the registry's own iterator. */
public class GroupArrayList extends ArrayList<Group> {
    private static final long serialVersionUID = 1L;

    public GroupArrayListIterator groupArrayListIterator() {
        return new GroupArrayListIterator(iterator());
    }
}
