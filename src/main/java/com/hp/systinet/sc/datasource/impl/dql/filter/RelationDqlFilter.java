package com.hp.systinet.sc.datasource.impl.dql.filter;

import com.hp.systinet.repository.sdm.desc.PropertyDescriptor;
import com.hp.systinet.sc.datasource.filter.FilterValues;
import com.hp.systinet.sc.datasource.filter.RelationFilterDescriptor;
import com.hp.systinet.sc.datasource.filter.SdmPropertyFilter;

/**
 * A DQL data source's filter on a property of the artifacts related through a relation; its
 * property descriptor is the relation's.
 */
public class RelationDqlFilter extends SdmPropertyFilter<String> {
    /**
     * The relation is handed to SdmPropertyFilter as the property descriptor. The values apply to
     * a property of the artifacts reached through that relation.
     */
    public RelationDqlFilter(RelationFilterDescriptor descriptor, FilterValues<String> values, PropertyDescriptor relation) {
        super(descriptor, values, relation);
    }
}
