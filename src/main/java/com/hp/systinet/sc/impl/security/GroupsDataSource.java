/*
 * Lists user groups for UI tables by combining two fixed system groups with a paged group search.
 * afterPropertiesSet loads the system groups once. getResult takes a single name filter from this
 * source or from a decorated one and puts the matching system groups at the top of the first page.
 * It then shifts the paging window sent to the group service so that later pages don't repeat
 * those groups, and wraps the rows with pagination and column metadata. Only filters on the
 * property name are accepted; createFilter and the filter parsing reject any other filter with
 * IllegalArgumentException.
 */
package com.hp.systinet.sc.impl.security;

import com.hp.systinet.annotation.Nullable;
import com.hp.systinet.platform.SdmCoreHelper;
import com.hp.systinet.repository.sdm.desc.PropertyDescriptor;
import com.hp.systinet.sc.datasource.Column;
import com.hp.systinet.sc.datasource.ColumnMetadata;
import com.hp.systinet.sc.datasource.DataSource;
import com.hp.systinet.sc.datasource.DataSourceException;
import com.hp.systinet.sc.datasource.DecoratingAbstractDataSource;
import com.hp.systinet.sc.datasource.Filter;
import com.hp.systinet.sc.datasource.Order;
import com.hp.systinet.sc.datasource.Paginator;
import com.hp.systinet.sc.datasource.PropertyKind;
import com.hp.systinet.sc.datasource.ResultRow;
import com.hp.systinet.sc.datasource.ResultSet;
import com.hp.systinet.sc.datasource.filter.FilterDescriptor;
import com.hp.systinet.sc.datasource.filter.FilterValues;
import com.hp.systinet.sc.datasource.filter.PropertyFilterDescriptor;
import com.hp.systinet.sc.datasource.filter.StringOperator;
import com.hp.systinet.sc.datasource.filter.ValueCondition;
import com.hp.systinet.sc.datasource.filter.ValueOperator;
import com.hp.systinet.sc.datasource.impl.ColumnMetadataImpl;
import com.hp.systinet.sc.datasource.impl.FilterImpl;
import com.hp.systinet.sc.datasource.impl.PaginationMetadataImpl;
import com.hp.systinet.sc.datasource.impl.ResultSetImpl;
import com.hp.systinet.sc.datasource.impl.filter.FilterValuesImpl;
import com.hp.systinet.sc.impl.L10nApplicationImpl;
import com.hp.systinet.sc.security.PrincipalBean;
import com.hp.systinet.security.usergroup.GroupApi;
import com.hp.systinet.um.group.LocalizedGroupException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.systinet.uddi.InvalidParameterException;
import org.systinet.uddi.client.base.StringArrayList;
import org.systinet.uddi.group.struct.FindQualifier;
import org.systinet.uddi.group.struct.FindQualifierArrayList;
import org.systinet.uddi.group.struct.Find_groupExt;
import org.systinet.uddi.group.struct.GroupArrayListIterator;
import org.systinet.uddi.group.struct.GroupInfo;
import org.systinet.uddi.group.struct.GroupInfoArrayListIterator;
import org.systinet.uddi.group.struct.GroupList;
import org.systinet.uddi.group.struct.Groups;

public class GroupsDataSource extends DecoratingAbstractDataSource implements InitializingBean {
    public static final String BEAN_NAME = "dataSource.groupsDataSource";

    /**
     * GroupInfo for system#everyone and system#registered, filled in afterPropertiesSet and read
     * on every getResult call, so getResult needs that callback to have run first.
     */
    private Collection<GroupInfo> systemGroups;

    /**
     * No arg constructor of GroupDataSource class.
     */
    private GroupsDataSource() {
        super();
    }

    /**
     * Constructor of GroupDataSource class.
     *
     * @param identifierToInitingObject Map of id to initing object, used as construction params.
     */    
    private GroupsDataSource(Map<String, Object> identifierToInitingObject) {
        super();
    }

    /**
     * {@inheritDoc}
     */
    @SuppressWarnings({"unchecked"})
    public ResultSet getResult(Paginator paginator) {
        // Returns one page of PrincipalBean rows, with the system groups counted in both the
        // include and total counts; InvalidParameterException and LocalizedGroupException from the
        // group API become DataSourceException.
        ResultSet ret = null;
        try {
            List<ResultRow> groups = new LinkedList<ResultRow>();
            // An empty string when no name filter is set, so every system group matches in the
            // loop below.
            String filter = parseValueFromFilters();
            FindQualifierArrayList f = new FindQualifierArrayList();
            // approximateMatch is always requested; the sort qualifier added next depends on the
            // order.
            f.add(FindQualifier.approximateMatch);
            // With no order, groups sort by name ascending; an order on name follows its
            // direction; an order on any other column adds no sort qualifier.
            if (getOrder() != null) {
                if ("name".equals(getOrder().getId()))
                    if (getOrder().getDirection() == Order.Direction.ASC) {
                        f.add(FindQualifier.sortByNameAsc);
                    } else {
                        f.add(FindQualifier.sortByNameDesc);
                    }
            } else {
                f.add(FindQualifier.sortByNameAsc);
            }

            Find_groupExt find_group = new Find_groupExt();
            // The group query's list head counts from 1 while the paginator's first counts from 0,
            // so paginator first 0 gives list head 1.
            int first = paginator.getFirst() + 1;
            int count = paginator.getCount();
            int numberOfAddedSystemGroups = 0;
            boolean groupsAdded = false;
            Collection<PrincipalBean> groupsToAdd = new ArrayList<PrincipalBean>();
            // System groups match by case-insensitive substring with % wildcards stripped, so a
            // filter of %ever% becomes ever and matches any system group whose name contains it in
            // any case.
            String gf = filter.replaceAll("%", "");
            for (GroupInfo gi : systemGroups) {
                if (gi.getName().toLowerCase().contains(gf.toLowerCase())) {
                    //in case of paging, we need to add all system groups to the first page
                    PrincipalBean myBean = new PrincipalBean(gi);
                    groupsToAdd.add(myBean);
                    numberOfAddedSystemGroups++;
                }
            }
            // The adjustment applies only when more than one row is requested. Example with 2
            // matching system groups and page size 10: page one gets list head 1 with 8 rows
            // fetched plus the 2 system rows; page two (paginator first 10) gets list head 11 - 2
            // = 9, continuing right after the 8 rows already shown.
            if (count > 1) {
                if (first == 1) {
                    groups.addAll(groupsToAdd);
                    groupsAdded = true;
                    count = count - numberOfAddedSystemGroups; //adjust the count of groups to be fetched form the repository service
                } else { //for other pages than first one, we need to adjust the start value
                    first = first - numberOfAddedSystemGroups;
                }
            }
            find_group.setListHead(first);
            find_group.setMaxRows(count);

            find_group.setFindQualifierArrayList(f);
            find_group.setName(filter); // contains groups with 'filter' contained in any part of the name, but never contains domain part of the group name
            find_group.setCaseSensitiveGroupName(false);
            GroupList groupList = groupApi.find_group(find_group);

            // The actual count is the total of matching groups in the service, and the include
            // count is the number of groups returned for this page; both feed the pagination
            // metadata below.
            int totalCount = groupList.getListDescription().getActualCount();
            int includeCount = groupList.getListDescription().getIncludeCount();
            if (includeCount > 0) {
                GroupInfoArrayListIterator iterator = groupList.getGroupInfoArrayList().groupInfoArrayListIterator();
                while (iterator.hasNext()) {
                    groups.add(new PrincipalBean(iterator.next()));
                }
            }
            // System rows count toward this page's include count only when they were added on the
            // first page, but they are always added to the total.
            if (groupsAdded) {
                includeCount = includeCount + numberOfAddedSystemGroups;
            }
            // The metadata reports the paginator's own first and count, not the shifted values
            // that were sent to the group service.
            ret = new ResultSetImpl(this, groups, new PaginationMetadataImpl(paginator.getFirst(), paginator.getCount(), includeCount, totalCount + numberOfAddedSystemGroups), createResultColumnMetadata());
        } catch (InvalidParameterException e) {
            throw new DataSourceException(new L10nApplicationImpl("dataSource.internalError"), e);
        } catch (LocalizedGroupException e) {
            throw new DataSourceException(new L10nApplicationImpl("dataSource.internalError"), e);
        }

        return ret;
    }

    /**
     * Creates result column metada from information
     * @return metadata for result
     */
    protected List<ColumnMetadata> createResultColumnMetadata() {
        // Builds one metadata entry per configured column, aliased by the column alias. A name
        // without a dot is a model property whose cardinality decides isMultiple, and a dotted
        // name is a sub-property that stays single-valued. Returns an empty list when no columns
        // are set.
        Column[] columns = getColumns();
        List<ColumnMetadata> resultMetadata = new LinkedList<ColumnMetadata>();
        if (columns != null) {
            for (int i = 0; i < columns.length; i++) {
                Column column = columns[i];

                PropertyKind propKind = column.getName().indexOf(".") < 0 ? PropertyKind.ModelProperty : PropertyKind.ModelSubProperty;
                // for now we are interested only in cardinality
                boolean isMultiple = false;
                if (PropertyKind.ModelProperty == propKind) {
                    // A missing descriptor or cardinality leaves the column single-valued.
                    PropertyDescriptor propDesc = sdmCoreHelper.getPropertyDescriptor(column.getName());
                    if (propDesc != null && propDesc.getPropertyCardinality() != null) {
                        isMultiple = propDesc.getPropertyCardinality().isMultiple();
                    }
                }

                resultMetadata.add(new ColumnMetadataImpl(column.getAlias(), column.getAlias(), column.getName(), isMultiple, null, propKind));
            }
        }

        return resultMetadata;
    }

    /**
     * Parses value to be searched from filters.
     *
     * @return value to be searched
     * @throws IllegalArgumentException when any invalid filter was set.
     */
    @Nullable
    private String parseValueFromFilters() throws IllegalArgumentException {
        // Filters on this source take precedence; with none, the first decorated source that gives
        // a non-empty name value is used; more than one filter of its own is rejected.
        String retVal = "";
        List<Filter> listFilters = listFilters();
        if (listFilters.size() > 1) {
            throw new IllegalArgumentException("Maximally one filter for property 'name' is allowed.");
        } else if (listFilters.size() == 0) {
            // try decorated
            for (DataSource decoDS : listDecoratedDSs()) {
                listFilters = decoDS.listFilters();
                retVal = getNameFilter(listFilters);
                if (!"".equals(retVal)) {
                    return retVal;
                }
            }
        } else {
            retVal = getNameFilter(listFilters);
        }

        return retVal;
    }

    /**
     * Searches for the value of the 'name' filter.
     *
     * @param listFilters Filters to be searched in.
     * @return filter value
     */
    @SuppressWarnings({"unchecked"})
    private String getNameFilter(final List<Filter> listFilters) {
        // Every filter in the list must be a property filter on name with exactly one value; if
        // several qualify, the last one's value is returned, and an empty list gives an empty
        // string.
        String retVal = "";
        for (Filter<Object> f : listFilters) {
            if (f.getFilterDescriptor() instanceof PropertyFilterDescriptor && "name".equals(((PropertyFilterDescriptor) f.getFilterDescriptor()).getName())) {
                if (f.getValues().size() != 1) {
                    throw new IllegalArgumentException("Only one filter value for property 'name' is allowed.");
                }
                // The single value is read as a ValueCondition that holds a String.
                retVal = (String) ((ValueCondition) f.getValues().get(0)).getValue();
            } else {
                throw new IllegalArgumentException("Only filter for property 'name' is allowed.");
            }
        }
        return retVal;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * {@inheritDoc}
     */
    public boolean isRunnable() {
        return true;
    }

    /**
     * Create new filter.
     *
     * @param descriptor Filter descriptor.
     * @return new instance of filter.
     */
    @SuppressWarnings({"unchecked"})
    public Filter createFilter(FilterDescriptor descriptor) {
        // A name filter gets a String value set whose only allowed operator, also its default, is
        // LIKE, with values combined by AND; any other descriptor is rejected.
        if (descriptor instanceof PropertyFilterDescriptor && "name".equals(((PropertyFilterDescriptor) descriptor).getName())) {
            Filter retval = null;
            FilterValues<String> filterValues = new FilterValuesImpl(String.class, Arrays.asList(new ValueOperator[]{StringOperator.LIKE}), StringOperator.LIKE);
            filterValues.setCompoundingOperator(FilterValues.BooleanOperator.AND);
            retval = new FilterImpl(descriptor, filterValues);
            return retval;

        } else {
            throw new IllegalArgumentException("Only filter for property 'name' is allowed.");
        }
    }

    public void afterPropertiesSet() throws Exception {
        // Fetches both system groups in one call and keeps only their GroupInfo parts for
        // getResult.
        Groups gs = groupApi.get_group(new StringArrayList(
                new String[] { "system#everyone", "system#registered" }), true);
        systemGroups = new ArrayList<GroupInfo>();
        GroupArrayListIterator i = gs.getGroupArrayList().groupArrayListIterator();
        while (i.hasNext()) {
            systemGroups.add(i.next().getGroupInfo());
        }
    }


    /**
     * Used both for the system-group lookup at startup and for the paged group search.
     */
    @Autowired
    private GroupApi groupApi;

    /**
     * Looks up property descriptors to decide column cardinality in createResultColumnMetadata.
     */
    @Autowired
    private SdmCoreHelper sdmCoreHelper;


}
