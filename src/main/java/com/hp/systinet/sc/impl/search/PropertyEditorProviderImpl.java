/*
 * Chooses a property editor for a filter and value condition pair by asking each configured
 * editor, in list order, whether it supports that pair.
 */
package com.hp.systinet.sc.impl.search;

import com.hp.systinet.sc.datasource.Filter;
import com.hp.systinet.sc.datasource.filter.ValueCondition;
import com.hp.systinet.sc.search.PropertyEditorForValueCondition;
import com.hp.systinet.sc.search.PropertyEditorProvider;

import java.util.List;

public class PropertyEditorProviderImpl implements PropertyEditorProvider {
    private List<PropertyEditorForValueCondition> propertyEditors;

    public PropertyEditorForValueCondition findPropertyEditorFor(Filter filter, ValueCondition valueCondition) {
        PropertyEditorForValueCondition retVal = null;
        // The first editor that accepts wins, so list order sets priority. When no editor accepts,
        // null is returned. The list must be set before any lookup.
        for (PropertyEditorForValueCondition propertyEditor : propertyEditors) {
            if (propertyEditor.isSupported(filter, valueCondition)) {
                retVal = propertyEditor;
                break;
            }
        }
        return retVal;
    }

    public void setPropertyEditors(List<PropertyEditorForValueCondition> propertyEditors) {
        this.propertyEditors = propertyEditors;
    }
}
