// Stand-in for the host: the groups named in standin/users.properties and the two system groups, in memory.
package com.hp.systinet.security.usergroup;

import com.hp.systinet.um.group.LocalizedGroupException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import org.systinet.uddi.InvalidParameterException;
import org.systinet.uddi.account.struct.UserInfo;
import org.systinet.uddi.account.struct.UserInfoArrayList;
import org.systinet.uddi.client.base.ListDescription;
import org.systinet.uddi.client.base.StringArrayList;
import org.systinet.uddi.group.struct.FindQualifier;
import org.systinet.uddi.group.struct.Find_groupExt;
import org.systinet.uddi.group.struct.Group;
import org.systinet.uddi.group.struct.GroupArrayList;
import org.systinet.uddi.group.struct.GroupInfo;
import org.systinet.uddi.group.struct.GroupInfoArrayList;
import org.systinet.uddi.group.struct.GroupList;
import org.systinet.uddi.group.struct.Groups;

import standin.Users;

/** Groups and their members; the system groups are got by name, never found by a look-up. */
public class GroupApi {
    private static final List<String> SYSTEM_GROUPS = Arrays.asList("system#everyone", "system#registered");

    private final Map<String, Set<String>> members = new TreeMap<String, Set<String>>(String.CASE_INSENSITIVE_ORDER);

    public GroupApi() {
        for (String login : Users.logins()) {
            for (String group : Users.context(login).getGroups()) {
                if (!members.containsKey(group)) {
                    members.put(group, new TreeSet<String>());
                }
                members.get(group).add(login);
            }
        }
    }

    /** The groups of the names that exist. */
    public synchronized Groups get_group(StringArrayList names, boolean withMembers) throws LocalizedGroupException {
        GroupArrayList groups = new GroupArrayList();
        for (String name : names) {
            if (SYSTEM_GROUPS.contains(name) || members.containsKey(name)) {
                groups.add(new Group(new GroupInfo(name)));
            }
        }
        return new Groups(groups);
    }

    /** The groups whose name contains the filter ('%' for any text), sorted by name, the page from the list head (1 is the first). */
    public synchronized GroupList find_group(Find_groupExt find) throws InvalidParameterException, LocalizedGroupException {
        List<String> found = new ArrayList<String>();
        for (String name : members.keySet()) {
            if (Users.matches("%" + (find.getName() == null ? "" : find.getName()) + "%", name, !find.isCaseSensitiveGroupName())) {
                found.add(name);
            }
        }
        if (find.getFindQualifierArrayList().contains(FindQualifier.sortByNameDesc)) {
            Collections.reverse(found);
        }
        GroupInfoArrayList page = new GroupInfoArrayList();
        for (String name : Users.page(found, find.getListHead(), find.getMaxRows())) {
            page.add(new GroupInfo(name));
        }
        return new GroupList(page, new ListDescription(page.size(), found.size()));
    }

    public synchronized void add_user(String group, UserInfoArrayList users) throws LocalizedGroupException {
        if (!members.containsKey(group)) {
            throw new LocalizedGroupException("No such group: " + group);
        }
        for (UserInfo user : users) {
            members.get(group).add(user.getLoginName());
        }
    }

    /** The groups the user is a member of. */
    public synchronized List<String> groupsOf(String login) {
        List<String> result = new ArrayList<String>();
        for (Map.Entry<String, Set<String>> entry : members.entrySet()) {
            if (entry.getValue().contains(login)) {
                result.add(entry.getKey());
            }
        }
        return result;
    }
}
