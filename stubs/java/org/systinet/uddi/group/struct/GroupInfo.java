// Stand-in for the host: a group as a registry look-up lists it.
package org.systinet.uddi.group.struct;

/** The group's name. */
public class GroupInfo {
    private final String name;

    public GroupInfo(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
