/*
 * Widget model whose value is a search Filter. isEmpty reports whether the filter's values are
 * empty, and isApplied is its negation. firstRemovable and single are plain flags kept for the
 * view. The nested SDM variant also carries a property descriptor and reports no sub-property.
 */
package com.hp.systinet.sc.impl.widgets;

import com.hp.systinet.repository.sdm.desc.PropertyDescriptor;
import com.hp.systinet.sc.datasource.Filter;
import com.hp.systinet.sc.datasource.filter.ValueCondition;
import com.hp.systinet.sc.widgets.AbstractWidgetModel;
import com.hp.systinet.sc.widgets.SdmWidgetModel;
import com.hp.systinet.sc.widgets.SearchWidgetModel;

public class SearchWidgetModelImpl<T extends ValueCondition> extends AbstractWidgetModel<Filter<T>> implements
        SearchWidgetModel<T> {

    private boolean firstRemovable;

    /**
     * Must be non-null before newValue, isEmpty or isApplied are called; after setValue(null)
     * those calls throw NullPointerException.
     */
    private Filter<T> filter;

    /**
     * Starts false and changes only through setSingle.
     */
    private boolean single = false;

    public SearchWidgetModelImpl(Filter<T> filter, boolean firstRemovable) {
        this.filter = filter;
        this.firstRemovable = firstRemovable;
    }

    public boolean isFirstRemovable() {
        return firstRemovable;
    }

    public Filter<T> getValue() {
        return filter;
    }

    /**
     * Asks the filter's value container for a fresh value rather than building one here.
     */
    public Object newValue() {
        return filter.getValues().newValue();
    }

    public void setValue(Filter<T> v) {
        filter = v;
    }

    public boolean isEmpty() {
        return filter.getValues().isFilterValuesEmpty();
    }

    /**
     * For example, a filter with no values makes isEmpty true, so isApplied is false.
     */
    public boolean isApplied() {
        return !isEmpty();
    }

    public static class SearchWidgetSdmModelImpl<T extends ValueCondition> extends SearchWidgetModelImpl<T> implements
            SdmWidgetModel<Filter<T>> {

        private PropertyDescriptor propertyDescriptor;

        public SearchWidgetSdmModelImpl(Filter<T> tFilter, boolean firstRemovable,
                PropertyDescriptor propertyDescriptor) {
            super(tFilter, firstRemovable);
            this.propertyDescriptor = propertyDescriptor;
        }

        public String getSubPropertyName() {
            return null;
        }

        public PropertyDescriptor getPropertyDescriptor() {
            return propertyDescriptor;
        }
    }

    public boolean isSingle() {
        return single;
    }

    public void setSingle(boolean single) {
        this.single = single;
    }
}
