package com.hp.systinet.sc.datasource;

/**
 * A column that the caller asks a data source for: the property's name and the alias of the result's column.
 */
public class Column {
    private final String name;
    private final String alias;

    public Column(String name, String alias) {
        this.name = name;
        this.alias = alias;
    }

    public String getName() {
        return name;
    }

    public String getAlias() {
        return alias;
    }
}
