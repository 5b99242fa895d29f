package com.hp.systinet.sc.datasource.impl.bean;

import com.hp.systinet.sc.datasource.AbstractDataSource;
import com.hp.systinet.sc.datasource.ColumnMetadata;
import com.hp.systinet.sc.datasource.Filter;
import com.hp.systinet.sc.datasource.Paginator;
import com.hp.systinet.sc.datasource.PropertyKind;
import com.hp.systinet.sc.datasource.ResultRow;
import com.hp.systinet.sc.datasource.ResultSet;
import com.hp.systinet.sc.datasource.filter.FilterDescriptor;
import com.hp.systinet.sc.datasource.filter.FilterValues;
import com.hp.systinet.sc.datasource.filter.PropertyFilterDescriptor;
import com.hp.systinet.sc.datasource.filter.ValueCondition;
import com.hp.systinet.sc.datasource.impl.ColumnMetadataImpl;
import com.hp.systinet.sc.datasource.impl.FilterImpl;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

import org.springframework.beans.BeanWrapperImpl;

/**
 * A data source whose rows hold a bean in the column {@code bean}. Its filters are on the beans'
 * properties: a value matches as a pattern where '%' stands for any text, in any case.
 */
public abstract class AbstractBeanDataSource extends AbstractDataSource implements Cloneable {
    /** The rows, before the filters. */
    protected abstract ResultSet getResultInternal(Paginator paginator);

    /** The rows that pass the filters. */
    public ResultSet getResult(Paginator paginator) {
        ResultSet result = getResultInternal(paginator);
        filter(result.getData());
        return result;
    }

    public Filter createFilter(FilterDescriptor descriptor) {
        if (!(descriptor instanceof PropertyFilterDescriptor)) {
            throw new IllegalArgumentException("Only filters on a bean's property are allowed.");
        }
        return new FilterImpl<Object>(descriptor);
    }

    /** Removes from the list the rows whose bean a filter rejects. */
    protected void filter(List<ResultRow> rows) {
        for (Iterator<ResultRow> i = rows.iterator(); i.hasNext();) {
            Object bean = getDataBean(i.next());
            for (Filter filter : listFilters()) {
                if (!accepts(filter, new BeanWrapperImpl(bean).getPropertyValue(((PropertyFilterDescriptor) filter.getFilterDescriptor()).getName()))) {
                    i.remove();
                    break;
                }
            }
        }
    }

    private boolean accepts(Filter filter, Object value) {
        FilterValues<?> values = filter.getValues();
        boolean all = values.getCompoundingOperator() == FilterValues.BooleanOperator.AND;
        for (ValueCondition<?> condition : values) {
            String pattern = String.valueOf(condition.getValue()).toLowerCase();
            boolean match = value != null && Pattern.matches(Pattern.quote(pattern).replace("%", "\\E.*\\Q"),
                String.valueOf(value).toLowerCase());
            if (match != all) {
                return match;
            }
        }
        return all || values.isEmpty();
    }

    protected Object getDataBean(ResultRow row) {
        return row.get("bean");
    }

    /** The bean's property {@code id}. */
    protected Object getBeanid(Object bean) {
        return new BeanWrapperImpl(bean).getPropertyValue("id");
    }

    protected List<ColumnMetadata> createResultColumnMetadata() {
        return Collections.<ColumnMetadata>singletonList(new ColumnMetadataImpl("bean", "bean", null, false, null, PropertyKind.BeanProperty));
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
