package com.hp.systinet.sc.datasource;

/**
 * A column that a data source is configured to give: the bean property (or query path) that fills it;
 * the result's column is known by its alias, the same name unless another is given.
 */
public class Column {
    private String name;
    private String alias;

    public Column(String name, String alias) {
        this.name = name;
        this.alias = alias;
    }

    public String getName() {
        return name;
    }

    public String getAlias() {
        // Without an alias the name serves as one: new Column("owner", null).getAlias() gives
        // "owner".
        return alias == null ? name : alias;
    }
}
