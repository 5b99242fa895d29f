/*
 * A Castor object factory that supplies objects tied to one DQL data source in place of plain new
 * instances. It keeps state and depends on order. The data source must be created first, and a
 * filter descriptor must appear before each filter. A filter must come before its values holder
 * and value conditions, because each step reads the field set by the step before it.
 */
package com.hp.systinet.sc.impl.search;

import com.hp.systinet.sc.datasource.DataSource;
import com.hp.systinet.sc.datasource.DataSourceFactory;
import com.hp.systinet.sc.datasource.Filter;
import com.hp.systinet.sc.datasource.filter.FilterDescriptor;
import com.hp.systinet.sc.datasource.filter.ValueCondition;
import com.hp.systinet.sc.datasource.impl.dql.DqlDataSource;
import com.hp.systinet.sc.datasource.impl.filter.castor.FilterValuesHolder;

import java.util.Collections;

import org.exolab.castor.util.DefaultObjectFactory;

public class DataSourceObjectFactory extends DefaultObjectFactory {
    private DataSourceFactory dataSourceFactory;
    private DataSource dataSource;
    private Filter<?> filter;
    private FilterDescriptor filterDescriptor;

    public DataSourceObjectFactory(DataSourceFactory dataSourceFactory) {
        this.dataSourceFactory = dataSourceFactory;
    }

    public Object createInstance(Class type, Class[] argTypes, Object[] args) throws IllegalAccessException, InstantiationException {
            Object retVal = null;
            if (type.equals(DqlDataSource.class)) {
                // The source is requested by a fixed name with a null query, and Castor's
                // constructor arguments are ignored.
                dataSource = dataSourceFactory.getDataSource("dataSource.dql", Collections.singletonMap("query", null));
                retVal = dataSource;
            } else if (Filter.class.isAssignableFrom(type)) {
                // The current data source builds the filter from the most recently remembered
                // descriptor.
                filter = dataSource.createFilter(filterDescriptor);
                retVal = filter;
            } else if (type.equals(FilterValuesHolder.class)) {
                retVal = new FilterValuesHolder(filter.getValues());
            } else if (ValueCondition.class.isAssignableFrom(type)) {
                // Value conditions are created from the current filter's values, so they belong to
                // that filter.
                retVal = filter.getValues().newValue();
            } else if (retVal == null) {
                retVal = super.createInstance(type, argTypes, args);
            }
            // remember the last descriptor so the following filter is created from it
            if (retVal instanceof FilterDescriptor) {
                filterDescriptor = (FilterDescriptor)retVal;
            }

            return retVal;
        }
}
