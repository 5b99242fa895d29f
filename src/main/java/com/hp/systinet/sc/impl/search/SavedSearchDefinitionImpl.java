/*
 * Holds a saved search as a mutable bean: its uuid, its name and the data source it runs on, each
 * null until set.
 */
package com.hp.systinet.sc.impl.search;

import com.hp.systinet.sc.datasource.DataSource;
import com.hp.systinet.sc.search.SavedSearchDefinition;

/**
 * A saved search: uuid, name and data source.
 */
public class SavedSearchDefinitionImpl implements SavedSearchDefinition {
    private String uuid;
    private String name;
    /**
     * The data source set is stored and returned as is, so changes made through either reference
     * show in both.
     */
    private DataSource dataSource;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public DataSource getDataSource() {
        return dataSource;
    }

    public void setDataSource(DataSource dataSource) {
        this.dataSource = dataSource;
    }
}
