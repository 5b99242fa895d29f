// Stand-in for the host: a group of the registry.
package org.systinet.uddi.group.struct;

/** A group, with its info. */
public class Group {
    private final GroupInfo groupInfo;

    public Group(GroupInfo groupInfo) {
        this.groupInfo = groupInfo;
    }

    public GroupInfo getGroupInfo() {
        return groupInfo;
    }
}
