/*
 * Checks the user, group and role picker data sources taken from the application context. It
 * covers name filters, paging with total counts, the single allowed ordering and filter property,
 * clones, and role ids. The names helper reads the principal bean's name when a row has one, and
 * the row's name column otherwise.
 */
package com.hp.systinet.sc.impl.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.hp.systinet.sc.datasource.DataSource;
import com.hp.systinet.sc.datasource.Order;
import com.hp.systinet.sc.datasource.Paginator;
import com.hp.systinet.sc.datasource.ResultRow;
import com.hp.systinet.sc.datasource.ResultSet;
import com.hp.systinet.sc.datasource.filter.PropertyFilterDescriptor;
import com.hp.systinet.sc.impl.TestHost;
import com.hp.systinet.sc.security.PrincipalBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** The user, group and role pickers. */
public class PickersTest {
    /** The picker's data source, with a filter on the name unless null. */
    public static DataSource picker(String id, String nameFilter) {
        // The name filter is added with a null operator, so the data source decides how the
        // pattern matches.
        DataSource ds = (DataSource) TestHost.context().getBean(id);
        if (nameFilter != null) {
            TestHost.addFilter(ds, new PropertyFilterDescriptor("name"), nameFilter, null);
        }
        return ds;
    }

    private static List<Object> names(ResultSet result) {
        List<Object> names = new ArrayList<Object>();
        for (ResultRow row : result.getData()) {
            // Rows with a PrincipalBean in "bean" use its name, and other rows use their "name"
            // column.
            names.add(row.get("bean") instanceof PrincipalBean ? ((PrincipalBean) row.get("bean")).getName() : row.get("name"));
        }
        return names;
    }

    @Test
    public void usersByFullNameNotBlocked() {
        // Paginator takes a start index and a page size. Start 0, size 2 over a total of 3 gives
        // the first two users.
        ResultSet page = picker("dataSource.usersDataSource", "%o%").getResult(new Paginator(0, 2));
        assertEquals(Arrays.asList("Bob Baker", "Carol Cole"), names(page));
        assertEquals("bob@localhost", page.getData().get(0).get("userEmail"));
        assertEquals(3, page.getPagingMetadata().getTotalCount());
        // Start 2, size 2 over 3 users leaves one row. "System Administrator" has no upper-case O,
        // so the match ignores case.
        ResultSet last = picker("dataSource.usersDataSource", "%O%").getResult(new Paginator(2, 2));
        assertEquals(Arrays.asList("System Administrator"), names(last));

        UsersDataSource users = (UsersDataSource) picker("dataSource.usersDataSource", null);
        users.setOrder(new Order("name", Order.Direction.DESC));
        // Ordering by name descending puts System Administrator first.
        assertEquals("System Administrator", names(users.getResult(new Paginator(0, 1))).get(0));
        try {
            // Ordering by any column other than name is rejected.
            users.setOrder(new Order("userEmail", Order.Direction.ASC));
            fail();
        } catch (IllegalArgumentException e) {
            assertEquals("Ordering is allowed only for property 'name'.", e.getMessage());
        }
    }

    @Test
    public void groupsWithSystemGroupsFirst() {
        // The two system groups come first, then the other groups. Start 3, size 3 over a total of
        // 5 gives the last two.
        ResultSet first = picker("dataSource.groupsDataSource", null).getResult(new Paginator(0, 3));
        assertEquals(Arrays.asList("system#everyone", "system#registered", "architects"), names(first));
        assertEquals(5, first.getPagingMetadata().getTotalCount());
        ResultSet second = picker("dataSource.groupsDataSource", null).getResult(new Paginator(3, 3));
        assertEquals(Arrays.asList("developers", "testers"), names(second));
        // "VEL" has no wildcards yet matches "developers", so group names match by
        // case-insensitive substring.
        assertEquals(Arrays.asList("developers"), names(picker("dataSource.groupsDataSource", "VEL").getResult(new Paginator(0, 3))));

        DataSource groups = picker("dataSource.groupsDataSource", null);
        try {
            // Filters on any property other than name are rejected.
            groups.createFilter(new PropertyFilterDescriptor("email"));
            fail();
        } catch (IllegalArgumentException e) {
            assertEquals("Only filter for property 'name' is allowed.", e.getMessage());
        }
    }

    @Test
    public void aFilterOfACloneStaysOnTheClone() throws Exception {
        // A filter added to the clone narrows only the clone. The original still counts all 5
        // groups.
        GroupsDataSource groups = (GroupsDataSource) picker("dataSource.groupsDataSource", null);
        DataSource clone = (DataSource) groups.clone();
        TestHost.addFilter(clone, new PropertyFilterDescriptor("name"), "VEL", null);
        assertEquals(Arrays.asList("developers"), names(clone.getResult(Paginator.ALL)));
        assertEquals(5, groups.getResult(Paginator.ALL).getPagingMetadata().getTotalCount());
    }

    @Test
    public void visibleRolesAndTheirIds() {
        // Roles are listed by display name, and getAllIds gives their ids in the same order.
        RolesDataSource roles = (RolesDataSource) picker("dataSource.rolesDataSource", null);
        assertEquals(Arrays.asList("Architect", "Business User"), names(roles.getResult(Paginator.ALL)));
        ResultSet second = roles.getResult(new Paginator(1, 1));
        assertEquals(Arrays.asList("Business User"), names(second));
        assertEquals(2, second.getPagingMetadata().getTotalCount());
        assertEquals(Arrays.asList("architect", "businessUser"), roles.getAllIds());
    }
}
