package com.hp.systinet.sc.widgets;

import com.hp.systinet.sc.datasource.ColumnMetadata;
import com.hp.systinet.sc.datasource.filter.ValueCondition;

/**
 * The model of a table column's filter.
 *
 * @param <T> the type of the filter's values
 */
public interface TableFilterWidgetModel<T extends ValueCondition> extends SearchWidgetModel<T> {
    /**
     * The metadata of the column whose filter this is.
     */
    ColumnMetadata getColumnMetadata();
}
