/*
 * Supplies the rows of a role selection list. It loads either every role or the roles visible in
 * one domain, drops roles marked invisible, and wraps each remaining role as a PrincipalBean in a
 * one-entry row map under the key "bean". The domain comes from the "domainId" constructor
 * parameter, and an empty or absent value means all roles. The whole list is returned in one
 * result set whatever the paginator asks, and getAllIds reuses that result to collect the ids of
 * the rows that pass the filters.
 */
package com.hp.systinet.sc.impl.security;

import com.hp.systinet.sc.datasource.Paginator;
import com.hp.systinet.sc.datasource.ResultRow;
import com.hp.systinet.sc.datasource.ResultSet;
import com.hp.systinet.sc.datasource.SelectAllRows;
import com.hp.systinet.sc.datasource.impl.PaginationMetadataImpl;
import com.hp.systinet.sc.datasource.impl.ResultSetImpl;
import com.hp.systinet.sc.datasource.impl.bean.AbstractBeanDataSource;
import com.hp.systinet.sc.security.PrincipalBean;
import com.hp.systinet.security.role.Role;
import com.hp.systinet.security.role.RoleDefinitionManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Data source implementation for data model of Role selection popup dialog.
 * 
 */
public class RolesDataSource extends AbstractBeanDataSource implements SelectAllRows<String> {

    /**
     * Key in the constructor's params map that holds the domain id.
     */
    public static final String PARAM_DOMAIN = "domainId";
    public static final String BEAN_NAME = "dataSource.rolesDataSource";

    @SuppressWarnings("unused")
    private RolesDataSource() {
    }

    @SuppressWarnings("unchecked")
    private RolesDataSource(Map<String, Object> params) {
	// A missing key leaves domainId null, which getResultInternal treats like an empty string and
	// lists all roles.
	domainId = (String) params.get(PARAM_DOMAIN);
    }

    private String domainId;
    @Autowired
    private RoleDefinitionManager roleDefinitionManager;

    @Override
    protected ResultSet getResultInternal(Paginator paginator) {

	List<Map<String, Object>> data = new LinkedList<Map<String, Object>>();

	List<Role> roles;
	// StringUtils.isEmpty is true for both null and "", so either value selects the unrestricted
	// role list.
	if (StringUtils.isEmpty(domainId)) {
	    roles = getRoleDefinitionManager().listRoles();
	} else {
	    roles = getRoleDefinitionManager().listVisibleRoles(domainId);
	}
	for (Role role : roles) {
	    // Invisible roles are skipped in both branches, so the rows hold only visible roles.
	    if (!role.isVisible())
		continue;
	    Map<String, Object> row = new HashMap<String, Object>();
	    row.put("bean", new PrincipalBean(role));
	    data.add(row);
	}

	// The paginator is not consulted. data.size() fills the third metadata argument and the other
	// three are zero; for 5 visible roles this gives (0, 0, 5, 0).
	ResultSet rs = new ResultSetImpl(this, ResultSetImpl.fromListMap(data), new PaginationMetadataImpl(0, 0,
		data.size(), 0), createResultColumnMetadata());
	return rs;
    }

    public RoleDefinitionManager getRoleDefinitionManager() {
	return roleDefinitionManager;
    }

    public void setRoleDefinitionManager(RoleDefinitionManager roleDefinitionManager) {
	this.roleDefinitionManager = roleDefinitionManager;
    }

    /**
     * Loads every row through Paginator.ALL and runs this data source's filter over the row list.
     * It then reads the list again and collects each row bean's id.
     */
    public Collection<String> getAllIds() {
	List<String> allKeys = new ArrayList<String>();
	ResultSet result = getResultInternal(Paginator.ALL);
	filter(result.getData());
	List<ResultRow> data = result.getData();
	for (ResultRow resultRow : data) {
	    Object bean = getDataBean(resultRow);
	    // The cast relies on bean ids being strings, as the SelectAllRows<String> contract returns
	    // them.
	    String beanId = (String) getBeanid(bean);
	    allKeys.add(beanId);
	}
	return allKeys;
    }

    /**
     * Accepts and ignores the column name; ids always come from getBeanid.
     */
    public void setIdQueryColumn(String idQueryColumn) {
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
	// Only narrows the type; all copying is left to the superclass.
	RolesDataSource cloned = (RolesDataSource) super.clone();
	return cloned;
    }
}
