/*
 * Adapts a bulk-operation property description into a widget model. The wrapped
 * PropertyDescription supplies the descriptor, the required flag and fresh empty values. The
 * edited value is held locally between setValue and getValue.
 */
package com.hp.systinet.sc.impl.bulk;

import com.hp.systinet.repository.sdm.desc.Cardinality;
import com.hp.systinet.repository.sdm.desc.PropertyDescriptor;
import com.hp.systinet.repository.sdm.desc.PropertyKind;
import com.hp.systinet.sc.bulk.PropertyDescription;
import com.hp.systinet.sc.widgets.AbstractWidgetModel;
import com.hp.systinet.sc.widgets.SdmWidgetModel;

/**
 * This class is a mediator between bulk processing and SdmWidget.
 *
 * Actually, it's combination of {@link com.hp.systinet.sc.bulk.PropertyDescription} and {@link com.hp.systinet.sc.widgets.SdmWidget}
 */
public class BulkPropertyWidgetModel<T> extends AbstractWidgetModel<T> implements SdmWidgetModel<T> {

    private T value;
    private PropertyDescription holder;


    public BulkPropertyWidgetModel(PropertyDescription holder) {
        this.holder = holder;
    }

    public T getValue() {
        return value;
    }

    /**
     * Returns an empty multi-value container when the cardinality is MULTIPLE_OPTIONAL, and an
     * empty single value for every other cardinality; the property descriptor creates both.
     */
    public Object newValue() {
        if (holder.getCardinality() == Cardinality.MULTIPLE_OPTIONAL) {
            return holder.getProperty().newMultiValue();
        } else {
            return holder.getProperty().newSingleValue();
        }
    }

    public void setValue(T v) {
        this.value = v;
    }

    public PropertyDescriptor getPropertyDescriptor() {
        return holder.getProperty();
    }

    /**
     * Marks the property required only when its type is of the CATEGORY kind; cardinality plays no
     * part in this check.
     */
    public boolean isRequired() {
        return holder.getProperty().getPropertyTypeDescriptor().getPropertyKind().equals(PropertyKind.CATEGORY);
    }

    /**
     * Always null, so no sub-property is addressed.
     */
    public String getSubPropertyName() {
        return null;
    }
}
