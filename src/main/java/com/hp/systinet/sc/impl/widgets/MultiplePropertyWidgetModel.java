/*
 * Widget model for a multi-valued property, exposing it as a List of raw values. getValue unwraps
 * each SinglePropertyValue and skips nulls. setValue initializes the property if needed, replaces
 * its values and writes the MultiplePropertyValue back to the artifact, or writes null to clear
 * it.
 */
package com.hp.systinet.sc.impl.widgets;

import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.desc.PropertyDescriptor;
import com.hp.systinet.repository.sdm.properties.MultiplePropertyValue;
import com.hp.systinet.repository.sdm.properties.PropertyValue;
import com.hp.systinet.repository.sdm.properties.SinglePropertyValue;

import java.util.ArrayList;
import java.util.List;

import org.hp.systinet.localization.L10n;

public class MultiplePropertyWidgetModel extends AbstractPropertyWidgetModel<List> {


    public MultiplePropertyWidgetModel(ArtifactBase artifact, PropertyDescriptor propertyDescriptor, L10n label, L10n hint) {
        super(artifact, propertyDescriptor, label, hint);
    }

    /**
     * Returns null when the property is unset, otherwise a newly built list. For example, values
     * [a, null, b] give [a, b]. Changing the returned list does not change the artifact.
     */
    public List getValue() {
        List result = null;
        MultiplePropertyValue property = getMultiPropertyValue(false);
        if (property != null) {
            List<SinglePropertyValue> values = property.getValues();
            result = new ArrayList();
            for (SinglePropertyValue singlePropertyValue : values) {
                Object value = singlePropertyValue.getValue();
                if (value!=null) {
                    result.add(value);
                }
            }
        }
        return result;
    }

    public void setValue(List values) {
        MultiplePropertyValue mpv;

        // A null list clears the property on the artifact. An empty list still initializes the
        // property and stores no values.
        if (values == null) {
            mpv = null;
        } else {
            mpv = getMultiPropertyValue(true);
            mpv.setValues(values);
        }
        setPropertyValue(mpv);
    }

    public void setPropertyValue(PropertyValue pv) {
        // A PropertyValue that is not a MultiplePropertyValue throws ClassCastException here.
        MultiplePropertyValue mpv = (MultiplePropertyValue) pv;
        getArtifact().setMultipleProperty(getPropertyDescriptor().getPropertyName(), mpv);
    }

    public PropertyValue getPropertyValue() {
        return getMultiPropertyValue(false);
    }

    /**
     * The cast holds only when the descriptor's cardinality is multiple, which the factory checks
     * before choosing this class.
     */
    protected MultiplePropertyValue getMultiPropertyValue(boolean ensureNotNull) {
        return (MultiplePropertyValue) getProperty(ensureNotNull);
    }

    public PropertyValue newPropertyValue() {
        return getPropertyDescriptor().newMultiValue();
    }

}
