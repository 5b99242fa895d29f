/*
 * Produces display text for a condition holding a domain value. The special types "all" and
 * "current" become localized strings, while a concrete domain is looked up through the injected
 * domain service and shown by its name. isSupported claims conditions whose declared value type is
 * exactly DomainDqlValue.
 */
package com.hp.systinet.sc.impl.search.propertyEditor;

import com.hp.systinet.repository.domain.Domain;
import com.hp.systinet.repository.domain.service.DomainService;
import com.hp.systinet.sc.datasource.Filter;
import com.hp.systinet.sc.datasource.filter.ValueCondition;
import com.hp.systinet.sc.datasource.impl.dql.value.DomainDqlValue;
import com.hp.systinet.sc.impl.L10nApplicationImpl;
import com.hp.systinet.sc.search.PropertyEditorForValueCondition;

import java.beans.PropertyEditorSupport;

import org.springframework.beans.factory.annotation.Autowired;

public class DomainDqlValueConditionEditor extends PropertyEditorSupport implements PropertyEditorForValueCondition {

    @Autowired
    private DomainService domainService;

    private DomainDqlValue getValueFromCondition() {
        final DomainDqlValue retVal = ((ValueCondition<DomainDqlValue>) getValue()).getValue();
        return retVal;
    }

    public String getAsText() {
        StringBuilder sb = new StringBuilder();
        // The branch is chosen by the domain value's type; each branch unwraps the editor's
        // current value again through getValueFromCondition.
        switch (getValueFromCondition().getType()) {
            case all:
                sb.append(new L10nApplicationImpl("search.domain.all").getString());
                break;
            case current:
                sb.append(new L10nApplicationImpl("search.domain.current").getString());
                break;
            case domain:
                // The domain value's string is the lookup key; when the service finds no domain,
                // that raw key is shown instead of a name.
                Domain domain = domainService.getDomain(getValueFromCondition().getValue());
                if (domain != null) {
                    sb.append(domain.getName());
                } else {
                    sb.append(getValueFromCondition().getValue());   
                }
                break;
            // Any type other than the three handled above ends here with IllegalArgumentException.
            default : throw new IllegalArgumentException("All possible enums of type DOMAIN_TYPE has been named. This couldn't happen.");
        }
        return sb.toString();
    }

    public boolean isSupported(Filter filter, ValueCondition value) {
        boolean retVal = value.getValueType().equals(DomainDqlValue.class);
        return retVal;
    }
}
