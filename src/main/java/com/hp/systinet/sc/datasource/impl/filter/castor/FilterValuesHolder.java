package com.hp.systinet.sc.datasource.impl.filter.castor;

import com.hp.systinet.sc.datasource.filter.FilterValues;
import com.hp.systinet.sc.datasource.filter.ValueCondition;

import java.util.List;

/**
 * A filter's values as Castor reads and writes them: the conditions read are added to the filter's
 * own values.
 */
public class FilterValuesHolder {
    private final FilterValues values;

    public FilterValuesHolder(FilterValues values) {
        this.values = values;
    }

    /**
     * The filter's own list, not a copy, so what is read or changed through it is the filter's.
     */
    public List<ValueCondition> getConditions() {
        return values;
    }

    /**
     * Raw types make this add unchecked. The condition's type is not compared with the list's.
     */
    @SuppressWarnings("unchecked")
    public void addCondition(ValueCondition condition) {
        values.add(condition);
    }
}
