/*
 * Serves pages of user accounts to a user selection list by turning this data source's order and
 * its single name filter into an account search. createFilter offers a LIKE-only filter for
 * "name", and parseValueFromFilters allows at most one such filter with exactly one value, whose
 * text becomes the searched name. getResult asks for active accounts matched by full name,
 * case-insensitively and approximately, with an optional name sort. It converts the paginator's
 * zero-based start into the search's one-based list head and wraps each returned user as a
 * PrincipalBean. setOrder rejects any order other than "name" or null, so the sort qualifier
 * getResult builds always refers to the name.
 */
package com.hp.systinet.sc.impl.security;

import com.hp.systinet.annotation.Nullable;
import com.hp.systinet.sc.datasource.ColumnMetadata;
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
import com.hp.systinet.sc.datasource.impl.bean.filter.BeanFilterValuesFactory;
import com.hp.systinet.sc.datasource.impl.filter.FilterValuesImpl;
import com.hp.systinet.sc.impl.L10nApplicationImpl;
import com.hp.systinet.sc.security.PrincipalBean;
import com.hp.systinet.security.usergroup.AccountApi;
import com.hp.systinet.um.account.LocalizedAccountException;
import com.systinet.uddi.account.struct.Find_userAccountExt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.systinet.uddi.InvalidParameterException;
import org.systinet.uddi.account.struct.FindQualifier;
import org.systinet.uddi.account.struct.FindQualifierArrayList;
import org.systinet.uddi.account.struct.UserInfoArrayListIterator;
import org.systinet.uddi.account.struct.UserList;

/**
 * Data source implementation for data model of user selection popup dialog. It
 * supports approximate search within UDDI Registry.
 * 
 */
public class UsersDataSource extends DecoratingAbstractDataSource {

    @Autowired
    protected BeanFilterValuesFactory filterValuesFactory;
    /**
     * Runs the account search in getResult.
     */
    @Autowired
    private AccountApi accountApi;

    @SuppressWarnings("unused")
    private UsersDataSource() {
    }

    @SuppressWarnings("unused")
    private UsersDataSource(Map<String, Object> params) {
    }

    public static final String BEAN_NAME = "dataSource.usersDataSource";

    @Override
    public void setOrder(@Nullable Order order) {
	// Only the "name" property can be sorted, which matches the two name-sort qualifiers getResult
	// can send; null clears the ordering.
	if (order != null && !"name".equals(order.getId()))
	    throw new IllegalArgumentException("Ordering is allowed only for property 'name'.");
	super.setOrder(order);
    }

    @SuppressWarnings("unchecked")
    @Override
    public Filter<String> createFilter(FilterDescriptor descriptor) {
	Filter<String> retval = null;
	// A filter is offered only for the "name" property; for any other descriptor the method
	// returns null.
	if (descriptor instanceof PropertyFilterDescriptor && "name".equals(((PropertyFilterDescriptor) descriptor).getName())) {
	    // LIKE is both the only allowed operator and the default one.
	    FilterValues<String> filterValues = new FilterValuesImpl(String.class, Arrays
		    .asList(new ValueOperator[] { StringOperator.LIKE }), StringOperator.LIKE);
	    filterValues.setCompoundingOperator(FilterValues.BooleanOperator.AND);
	    retval = new FilterImpl(descriptor, filterValues);
	    return retval;
	}
	return null;
    }

    @Override
    public ResultSet getResult(Paginator paginator) {
	ResultSet ret = null;

	// Stays "" when no filter is set, so the search then runs with an empty name.
	String filter = parseValueFromFilters();

	FindQualifier sortBy = null;

	if (getOrder() != null) {
	    // ASC maps to sortByNameAsc and any other direction to sortByNameDesc; without an order,
	    // no sort qualifier is sent.
	    sortBy = getOrder().getDirection() == Order.Direction.ASC ? FindQualifier.sortByNameAsc
		    : FindQualifier.sortByNameDesc;
	}

	boolean allowBlocked = false;
	FindQualifier findQualifier = FindQualifier.findByFullName;
	FindQualifierArrayList f = new FindQualifierArrayList();

	// The qualifiers go in this order: full-name match, the optional sort, then case-insensitive
	// and approximate matching.
	f.add(findQualifier);
	if (sortBy != null) {
	    f.add(sortBy);
	}

	f.add(FindQualifier.caseInsensitiveMatch);
	f.add(FindQualifier.approximateMatch);

	final UserList userList;
	try {
	    Find_userAccountExt find_userAccountExt = new Find_userAccountExt();
	    // allowBlocked is false here, so the request asks for active accounts only.
	    find_userAccountExt.setFindOnlyActiveAccounts(allowBlocked ? false : true);
	    find_userAccountExt.setFindQualifierArrayList(f);
	    // The list head is one-based while the paginator's first index is zero-based, so first 20
	    // becomes list head 21.
	    find_userAccountExt.setListHead(paginator.getFirst() + 1);
	    find_userAccountExt.setMaxRows(paginator.getCount());
	    find_userAccountExt.setName(filter);

	    userList = accountApi.findUserAccount(find_userAccountExt);
	} catch (InvalidParameterException e) {
	    // A rejected search parameter surfaces as IllegalArgumentException and an account failure
	    // as DataSourceException; both carry the same localized internal-error message.
	    throw new IllegalArgumentException(new L10nApplicationImpl("dataSource.internalError").getString(), e);
	} catch (LocalizedAccountException e) {
	    throw new DataSourceException(new L10nApplicationImpl("dataSource.internalError"), e);
	}

	// Actual count is the number of all matching users and fills the total in the metadata;
	// include count is the size of this page.
	int totalCount = userList.getListDescription().getActualCount();

	int includeCount = userList.getListDescription().getIncludeCount();
	List<ResultRow> users = new ArrayList<ResultRow>(includeCount);
	// An empty page skips the iterator and leaves the row list empty.
	if (includeCount > 0) {
	    UserInfoArrayListIterator iterator = userList.getUserInfoArrayList().userInfoArrayListIterator();
	    while (iterator.hasNext()) {
		// Each PrincipalBean is stored directly as a result row.
		users.add(new PrincipalBean(iterator.next()));
	    }
	}

	List<ColumnMetadata> metadata = new ArrayList<ColumnMetadata>();
	// Column metadata is rebuilt on every call and describes the two columns a user row exposes,
	// name and userEmail.
	metadata.add(new ColumnMetadataImpl("name", "name", null, false, null, PropertyKind.UnknownProperty));
	metadata.add(new ColumnMetadataImpl("userEmail", "userEmail", "email", false, null,
		PropertyKind.UnknownProperty));

	// The metadata repeats the requested first index and count beside the counts the search
	// reported, for example first 20, count 10, 7 included and 27 in total.
	ret = new ResultSetImpl(this, users, new PaginationMetadataImpl(paginator.getFirst(), paginator.getCount(),
		includeCount, totalCount), metadata);
	return ret;
    }

    @Nullable
    private String parseValueFromFilters() throws IllegalArgumentException {
	String retVal = "";
	// More than one filter of any kind is rejected before the loop, so the loop runs at most once.
	if (listFilters().size() > 1)
	    throw new IllegalArgumentException("Maximally one filter for property 'name' is allowed.");
	for (Filter<Object> f : listFilters()) {
	    if (!(f.getFilterDescriptor() instanceof PropertyFilterDescriptor)
		    || !"name".equals(((PropertyFilterDescriptor) f.getFilterDescriptor()).getName())) {
		throw new IllegalArgumentException("Only filter for property 'name' is allowed.");
	    }

	    // A condition list of any size other than exactly one is rejected.
	    if (f.getValues().size() != 1) {
		throw new IllegalArgumentException("Only one filter value for property 'name' is allowed.");
	    }

	    // The single condition's value is cast to String and becomes the search name.
	    retVal = (String) ((ValueCondition) f.getValues().get(0)).getValue();
	}
	return retVal;
    }

    public boolean isRunnable() {
	return true;
    }
}
