package com.hp.systinet.sc.datasource.impl.dql.filter;

import com.hp.systinet.sc.datasource.filter.FilterValues;
import com.hp.systinet.sc.datasource.filter.RelationFilterDescriptor;
import com.hp.systinet.sc.datasource.impl.FilterImpl;

/**
 * A DQL data source's filter on a property of the artifacts related through a relation.
 */
public class RelationDqlFilter extends FilterImpl<String> {
    public RelationDqlFilter(RelationFilterDescriptor descriptor, FilterValues<String> values) {
        super(descriptor, values);
    }
}
