package com.hp.systinet.sc.datasource;

import java.util.ArrayList;
import java.util.List;

/**
 * A data source with an order and the columns the caller asks for, that may decorate other data
 * sources: their filters apply to it too.
 */
public abstract class DecoratingAbstractDataSource extends AbstractDataSource implements Cloneable {
    private Order order;
    private List<DataSource> decorated = new ArrayList<DataSource>();

    public Order getOrder() {
        return order;
    }

    public void setOrder(Order order) {
        this.order = order;
    }

    /** The data sources this one decorates. */
    public List<DataSource> listDecoratedDSs() {
        // The live list: callers add decorated data sources through it.
        return decorated;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        DecoratingAbstractDataSource cloned = (DecoratingAbstractDataSource) super.clone();
        // The clone gets its own list of decorated sources, though the sources themselves and the
        // order stay shared.
        cloned.decorated = new ArrayList<DataSource>(decorated);
        return cloned;
    }
}
