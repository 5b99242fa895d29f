package com.hp.systinet.sc.datasource.filter;

import com.hp.systinet.repository.sdm.desc.PropertyDescriptor;
import com.hp.systinet.sc.datasource.impl.FilterImpl;

/**
 * A filter on the values of an SDM property.
 *
 * @param <T> the type of the values
 */
public class SdmPropertyFilter<T> extends FilterImpl<T> {
    /**
     * The SDM property found for the last step of the descriptor's path; DqlDataSource picks the
     * value type and operators from it.
     */
    private final PropertyDescriptor propertyDescriptor;

    public SdmPropertyFilter(FilterDescriptor descriptor, FilterValues<T> values, PropertyDescriptor propertyDescriptor) {
        super(descriptor, values);
        this.propertyDescriptor = propertyDescriptor;
    }

    public PropertyDescriptor getPropertyDescriptor() {
        return propertyDescriptor;
    }
}
