/*
 * Renders a condition whose value is a category bag as one comma-separated list of category names.
 * The bag's own categories come first, then the categories inside each group, in the order the bag
 * returns them.
 */
package com.hp.systinet.sc.impl.search.propertyEditor;

import com.hp.systinet.repository.sdm.propertytypes.Category;
import com.hp.systinet.repository.sdm.propertytypes.CategoryBag;
import com.hp.systinet.repository.sdm.propertytypes.CategoryGroup;
import com.hp.systinet.sc.datasource.Filter;
import com.hp.systinet.sc.datasource.filter.ValueCondition;
import com.hp.systinet.sc.search.PropertyEditorForValueCondition;

import java.beans.PropertyEditorSupport;

public class CategoryBagValueConditionEditor extends PropertyEditorSupport implements PropertyEditorForValueCondition {

    /**
     * Casts the value held by PropertyEditorSupport, so a value that is not a ValueCondition
     * throws ClassCastException here.
     */
    protected ValueCondition<CategoryBag> getCondition() {
        return (ValueCondition<CategoryBag>) getValue();
    }

    @Override
    public String getAsText() {
        StringBuilder retVal = new StringBuilder();

        final CategoryBag categoryBag = getCondition().getValue();
        for (Category category : categoryBag.getCategories()) {
            // A separator is added only once the text is non-empty, so there is no leading comma:
            // categories A and B plus group category C give "A, B, C", and an empty bag gives "".
            if (retVal.length() > 0) {
                retVal.append(", ");
            }
            retVal.append(category.getName());
        }
        for (CategoryGroup categoryGroup : categoryBag.getCategoryGroups()) {
            for (Category category : categoryGroup.getCategories()) {
                if (retVal.length() > 0) {
                    retVal.append(", ");
                }
                retVal.append(category.getName());
            }
        }
        return retVal.toString();
    }

    public boolean isSupported(Filter filter, ValueCondition value) {
        // Matches only when the declared value type is exactly CategoryBag; a subclass does not
        // match.
        boolean retVal = value.getValueType().equals(CategoryBag.class);
        return retVal;
    }
}
