/*
 * Read-only widget model for one table cell. It carries the property descriptor, an optional
 * sub-property name and the raw cell value, and passes label and hint to the superclass. Both
 * newValue and setValue throw UnsupportedOperationException, so edits through this model are
 * refused.
 */
package com.hp.systinet.sc.impl.widgets;

import com.hp.systinet.repository.sdm.desc.PropertyDescriptor;
import com.hp.systinet.sc.widgets.AbstractWidgetModel;
import com.hp.systinet.sc.widgets.SdmWidgetModel;

import org.hp.systinet.localization.L10n;

public class DefaultPropertyTableWidgetModel<T> extends AbstractWidgetModel<T> implements SdmWidgetModel<T>
{
    private PropertyDescriptor descriptor;

    /**
     * The part after the first dot of a "property.subProperty" name, or null when the name has no
     * such part.
     */
    private String subPropertyName;

    private Object value;

    public DefaultPropertyTableWidgetModel(PropertyDescriptor descriptor, String subPropertyName, Object value, L10n label,
        L10n hint)
    {
        super(label, hint);
        this.descriptor = descriptor;
        this.subPropertyName = subPropertyName;
        this.value = value;
    }

    public String getSubPropertyName()
    {
        return subPropertyName;
    }

    /**
     * Unchecked cast of the stored value, and null stays null. A value of another type surfaces as
     * ClassCastException only where the caller uses it as T.
     */
    public T getValue()
    {
        T result = null;
        if (value != null)
        {
            result = (T)value;
        }
        return result;
    }

    public Object newValue()
    {
        throw new UnsupportedOperationException();
    }

    public void setValue(T v)
    {
        throw new UnsupportedOperationException();
    }

    public PropertyDescriptor getPropertyDescriptor()
    {
        return descriptor;
    }

}
