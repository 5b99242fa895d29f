// Stand-in for the host: a registry list of group infos.
package org.systinet.uddi.group.struct;

import java.util.ArrayList;

/** Group infos, iterated by the registry's own iterator. */
public class GroupInfoArrayList extends ArrayList<GroupInfo> {
    private static final long serialVersionUID = 1L;

    public GroupInfoArrayListIterator groupInfoArrayListIterator() {
        return new GroupInfoArrayListIterator(iterator());
    }
}
