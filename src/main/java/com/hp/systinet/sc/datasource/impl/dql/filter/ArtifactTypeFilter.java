package com.hp.systinet.sc.datasource.impl.dql.filter;

import com.hp.systinet.sc.datasource.filter.CustomFilterDescriptor;
import com.hp.systinet.sc.datasource.filter.FilterValues;
import com.hp.systinet.sc.datasource.impl.FilterImpl;

/**
 * A DQL data source's filter that keeps the artifacts of the types given as values (SDM names).
 */
public class ArtifactTypeFilter extends FilterImpl<String> {
    /**
     * Name of this filter. Its values are the SDM names of the artifact types to keep.
     */
    public static final String NAME = "artifactType";

    public ArtifactTypeFilter(CustomFilterDescriptor descriptor, FilterValues<String> values) {
        super(descriptor, values);
    }
}
