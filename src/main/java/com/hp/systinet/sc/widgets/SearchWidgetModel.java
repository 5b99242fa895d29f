package com.hp.systinet.sc.widgets;

import com.hp.systinet.sc.datasource.Filter;
import com.hp.systinet.sc.datasource.filter.ValueCondition;

/**
 * The model of a search widget: a data source's filter.
 *
 * @param <T> the type of the filter's values
 */
public interface SearchWidgetModel<T extends ValueCondition> extends WidgetModel<Filter<T>> {
    boolean isFirstRemovable();

    /** True when the filter has a value. */
    boolean isApplied();

    /**
     * Whether the widget takes a single value rather than several.
     */
    boolean isSingle();

    void setSingle(boolean single);
}
