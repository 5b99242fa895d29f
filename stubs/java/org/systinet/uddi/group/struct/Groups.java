// Stand-in for the host: the groups a get_group call found.
package org.systinet.uddi.group.struct;

/** The groups found. */
public class Groups {
    private final GroupArrayList groupArrayList;

    public Groups(GroupArrayList groupArrayList) {
        this.groupArrayList = groupArrayList;
    }

    public GroupArrayList getGroupArrayList() {
        return groupArrayList;
    }
}
