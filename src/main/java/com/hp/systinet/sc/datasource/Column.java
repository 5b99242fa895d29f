package com.hp.systinet.sc.datasource;

/**
 * A column that a data source is configured to give: the bean property that fills it.
 */
public class Column {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
