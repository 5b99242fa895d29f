package com.hp.systinet.sc.datasource;

/**
 * A column that a data source is configured to give: the property that fills it, and the alias of the
 * result's column (the property's name unless set).
 */
public class Column {
    private String name;
    private String alias;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAlias() {
        return alias != null ? alias : name;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }
}
