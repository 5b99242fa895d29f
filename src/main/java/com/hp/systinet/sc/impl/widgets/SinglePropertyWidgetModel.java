/*
 * Widget model for a single-valued property that exposes its raw value as T. getValue unwraps the
 * SinglePropertyValue with an unchecked cast. setValue initializes the property when needed,
 * stores the value and writes it back, or clears the property for null.
 */
package com.hp.systinet.sc.impl.widgets;

import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.desc.PropertyDescriptor;
import com.hp.systinet.repository.sdm.properties.PropertyValue;
import com.hp.systinet.repository.sdm.properties.SinglePropertyValue;

import org.hp.systinet.localization.L10n;

public class SinglePropertyWidgetModel<T> extends AbstractPropertyWidgetModel<T> {

    public SinglePropertyWidgetModel(ArtifactBase artifact, PropertyDescriptor propertyDescriptor, L10n label, L10n hint) {
        super(artifact, propertyDescriptor, label, hint);
    }

    /**
     * Null when the property is unset; a stored value of another type fails only where the caller
     * uses it as T.
     */
    public T getValue() {
        T result = null;
        SinglePropertyValue property = getSinglePropertyValue(false);
        if (property != null) {
            result = (T) property.getValue();
        }
        return result;
    }

    public void setValue(T value) {

        SinglePropertyValue spv;

        // Null clears the property. Any other value is set into an existing or newly initialized
        // SinglePropertyValue, which is then written back even if it already existed.
        if (value == null) {
            spv = null;
        } else {
            spv = getSinglePropertyValue(true);
            spv.setValue(value);
        }

        setPropertyValue(spv);
    }

    /**
     * Passes whatever PropertyValue it gets to the artifact without a cast, unlike the
     * multiple-value model.
     */
    public void setPropertyValue(PropertyValue spv) {

        getArtifact().setProperty(getPropertyDescriptor().getPropertyName(), spv);
    }

    public PropertyValue getPropertyValue() {
        return getSinglePropertyValue(false);
    }

    protected SinglePropertyValue getSinglePropertyValue(boolean ensureNotNull) {
        return (SinglePropertyValue) getProperty(ensureNotNull);
    }

    public PropertyValue newPropertyValue() {
        return getPropertyDescriptor().newSingleValue();
    }

}
