/*
 * Castor field handler that converts a CustomizationInfo's scopes to and from their string forms
 * during XML binding. Every method except newInstance and checkValidity throws
 * IllegalStateException for an object that is not a CustomizationInfo.
 */
package com.hp.systinet.sc.impl.customization;

import com.hp.systinet.sc.customization.CustomizationInfo;
import com.hp.systinet.sc.customization.CustomizationScope;

import java.util.ArrayList;
import java.util.List;

import org.exolab.castor.mapping.FieldHandler;
import org.exolab.castor.mapping.ValidityException;
import org.exolab.castor.util.IteratorEnumeration;

public class ScopeFieldHandler implements FieldHandler {


    public Object getValue(Object object) throws IllegalStateException {
        if (!(object instanceof CustomizationInfo)) {
            throw new IllegalStateException();
        }
        CustomizationInfo customizationInfo = (CustomizationInfo) object;
        List<String> scopeNames = new ArrayList<String>();
        // Collects the value() string of each scope. With no scopes it returns null rather than an
        // empty enumeration.
        for (CustomizationScope scope: customizationInfo.getScopes()) {
            scopeNames.add(scope.value());
        }
        if (scopeNames.size() > 0) {
            return new IteratorEnumeration(scopeNames.iterator());
        }
        return null;
    }

    public void setValue(Object object, Object value) throws IllegalStateException, IllegalArgumentException {
        if (!(object instanceof CustomizationInfo)) {
            throw new IllegalStateException();
        }
        CustomizationInfo customizationInfo = (CustomizationInfo) object;
        // Adds one scope per call, parsed from the string with valueOf. A null value leaves the
        // scopes unchanged.
        if (value != null) {
            customizationInfo.getScopes().add(CustomizationScope.valueOf((String)value));
        }
    }

    public Object newInstance(Object object) throws IllegalStateException {
        // Returns null, so this handler supplies no new instance.
        return null;
    }

    public void resetValue(Object object) throws IllegalStateException, IllegalArgumentException {
        if (!(object instanceof CustomizationInfo)) {
            throw new IllegalStateException();
        }
        CustomizationInfo customizationInfo = (CustomizationInfo) object;
        // Clears the existing scope collection in place.
        customizationInfo.getScopes().clear();
    }

    public void checkValidity(Object object) throws ValidityException, IllegalStateException {

    }
}
