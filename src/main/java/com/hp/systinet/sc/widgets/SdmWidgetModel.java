package com.hp.systinet.sc.widgets;

import com.hp.systinet.repository.sdm.desc.PropertyDescriptor;

/**
 * A widget model of an SDM property, or of a part of it (its sub-property).
 *
 * @param <T> the type of the value
 */
public interface SdmWidgetModel<T> extends WidgetModel<T> {
    /**
     * Describes the whole property even when only a sub-property is shown.
     */
    PropertyDescriptor getPropertyDescriptor();

    /** The part of the property's value shown, such as {@code city} of an address; null for all of it. */
    String getSubPropertyName();
}
