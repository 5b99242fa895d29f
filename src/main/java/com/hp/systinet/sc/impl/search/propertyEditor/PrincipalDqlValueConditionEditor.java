/*
 * Displays a condition whose string value identifies a principal, and claims only conditions on an
 * owner property. getAsText builds a PrincipalBean from the string and shows its name, falling
 * back to the raw string when that throws. isSupported first runs a quick string check on the
 * property filter's name, then parses the name as a property reference to confirm that its last
 * part is exactly "_owner".
 */
package com.hp.systinet.sc.impl.search.propertyEditor;

import com.hp.systinet.dql.model.PropertyRef;
import com.hp.systinet.sc.datasource.Filter;
import com.hp.systinet.sc.datasource.filter.FilterDescriptor;
import com.hp.systinet.sc.datasource.filter.PropertyFilterDescriptor;
import com.hp.systinet.sc.datasource.filter.ValueCondition;
import com.hp.systinet.sc.search.PropertyEditorForValueCondition;
import com.hp.systinet.sc.security.PrincipalBean;

import java.beans.PropertyEditorSupport;

import org.apache.commons.lang.StringUtils;

public class PrincipalDqlValueConditionEditor extends PropertyEditorSupport implements PropertyEditorForValueCondition {

    private String getValueFromCondition() {
        final String retVal = ((ValueCondition<String>) getValue()).getValue();
        return retVal;
    }

    public String getAsText() {
        StringBuilder sb = new StringBuilder();
        try {
            PrincipalBean principalBean = new PrincipalBean(getValueFromCondition());
            sb.append(principalBean.getName());
        } catch (Exception e) {
            sb.append(getValueFromCondition());
        }
        return sb.toString();
    }

    public boolean isSupported(Filter filter, ValueCondition value) {
        FilterDescriptor fd = filter.getFilterDescriptor();
        // The value type must be String and the filter must describe a named property; endsWith is
        // only a quick screen, so "x_owner" passes here but is rejected below unless parsing
        // yields a final part equal to "_owner".
        if (String.class.equals(value.getValueType()) && fd instanceof PropertyFilterDescriptor && !StringUtils.isBlank(((PropertyFilterDescriptor)fd).getName()) && ((PropertyFilterDescriptor)fd).getName().endsWith("_owner")) {
            try {
                final PropertyRef property = PropertyRef.parse(((PropertyFilterDescriptor)fd).getName());
                if (property == null || property.getPropertyParts().isEmpty()) {
                    return false;
                } else {
                    if ("_owner".equals(property.getPropertyParts().get(property.getPropertyParts().size() - 1))) {
                        return true;
                    } else {
                        return false;
                    }
                }
            }
            catch (Exception e) {
                return false;
            }
        } else {
            return false;
        }
    }
}
