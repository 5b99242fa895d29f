/*
 * Shows a condition that holds a single category as that category's name, and claims conditions
 * whose declared value type is exactly Category.
 */
package com.hp.systinet.sc.impl.search.propertyEditor;

import com.hp.systinet.repository.sdm.propertytypes.Category;
import com.hp.systinet.sc.datasource.Filter;
import com.hp.systinet.sc.datasource.filter.ValueCondition;
import com.hp.systinet.sc.search.PropertyEditorForValueCondition;

import java.beans.PropertyEditorSupport;

public class CategoryValueConditionEditor extends PropertyEditorSupport implements PropertyEditorForValueCondition {

    protected ValueCondition<Category> getCondition() {
        return (ValueCondition<Category>) getValue();
    }

    @Override
    public String getAsText() {
        // The condition and its category are dereferenced directly, with no fallback text.
        String retVal = getCondition().getValue().getName();
        return retVal;
    }

    public boolean isSupported(Filter filter, ValueCondition value) {
        boolean retVal = value.getValueType().equals(Category.class);
        return retVal;
    }
}
