// Stand-in for the host: the result of a group look-up.
package org.systinet.uddi.group.struct;

import org.systinet.uddi.client.base.ListDescription;

/** A page of the matching groups and how many match in all. */
public class GroupList {
    private final GroupInfoArrayList groupInfoArrayList;
    private final ListDescription listDescription;

    public GroupList(GroupInfoArrayList groupInfoArrayList, ListDescription listDescription) {
        this.groupInfoArrayList = groupInfoArrayList;
        this.listDescription = listDescription;
    }

    public GroupInfoArrayList getGroupInfoArrayList() {
        return groupInfoArrayList;
    }

    public ListDescription getListDescription() {
        return listDescription;
    }
}
