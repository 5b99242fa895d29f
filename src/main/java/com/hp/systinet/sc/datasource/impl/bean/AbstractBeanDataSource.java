package com.hp.systinet.sc.datasource.impl.bean;

import com.hp.systinet.sc.datasource.AbstractDataSource;
import com.hp.systinet.sc.datasource.Column;
import com.hp.systinet.sc.datasource.ColumnMetadata;
import com.hp.systinet.sc.datasource.Filter;
import com.hp.systinet.sc.datasource.Paginator;
import com.hp.systinet.sc.datasource.PropertyKind;
import com.hp.systinet.sc.datasource.ResultRow;
import com.hp.systinet.sc.datasource.ResultSet;
import com.hp.systinet.sc.datasource.SimpleResultSet;
import com.hp.systinet.sc.datasource.filter.FilterDescriptor;
import com.hp.systinet.sc.datasource.impl.ColumnMetadataImpl;
import com.hp.systinet.sc.datasource.impl.ResultSetImpl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.BeansException;

/**
 * A data source whose rows each hold a bean (column {@code bean}): the added {@link BeanFilter}s keep the
 * rows whose bean they accept, and the configured columns are filled from the bean's properties.
 */
public abstract class AbstractBeanDataSource extends AbstractDataSource implements Cloneable {
    /** The column of a row that holds its bean. */
    public static final String BEAN_COLUMN = "bean";

    /** All rows of the data source, before the filters. */
    protected abstract ResultSet getResultInternal(Paginator paginator);

    /** The page of the rows that the filters keep; its metadata counts the page's rows and all kept rows. */
    public ResultSet getResult(Paginator paginator) {
        // The internal result holds all rows; the page is cut only after filtering, so the counts
        // cover the kept rows.
        List<ResultRow> rows = getResultInternal(paginator).getData();
        // Removes from the list that getData returned, so getResultInternal must give a modifiable
        // list.
        filter(rows);
        ResultSet result = new SimpleResultSet(this, createResultColumnMetadata(), rows, paginator);
        // Only the rows of the page get their properties, so beans outside the page are never
        // read.
        for (ResultRow row : result.getData()) {
            // Only map rows can take values; a row without a bean keeps just what it holds.
            if (row instanceof ResultSetImpl.MapRow && getDataBean(row) != null) {
                propagateProperties(((ResultSetImpl.MapRow) row).getValues(), getDataBean(row));
            }
        }
        return result;
    }

    /** Removes the rows whose bean a bean filter does not accept. */
    protected void filter(List<ResultRow> rows) {
        // Removal through the iterator keeps the walk valid; break stops at the first rejecting
        // filter, so a row is removed once.
        for (Iterator<ResultRow> it = rows.iterator(); it.hasNext();) {
            // May be null for a row without a bean column; the filters receive it as is.
            Object bean = getDataBean(it.next());
            for (Filter<?> filter : listFilters()) {
                // Filters that are not bean filters do not take part here.
                if (filter instanceof BeanFilter && !((BeanFilter<?>) filter).accept(bean)) {
                    it.remove();
                    break;
                }
            }
        }
    }

    protected Object getDataBean(ResultRow row) {
        return row.get(BEAN_COLUMN);
    }

    /** Puts the value of each configured column's bean property into the row. */
    protected void propagateProperties(Map<String, Object> row, Object bean) {
        // With no configured columns the row keeps only its own values.
        if (getColumns() != null) {
            for (Column column : getColumns()) {
                // The column name is both the row key and the property path.
                row.put(column.getName(), getNestedProperty(bean, column.getName()));
            }
        }
    }

    /** The bean's property at the dotted path; null when a step of it is null. */
    protected Object getNestedProperty(Object bean, String path) {
        try {
            // Any BeansException, such as a null step or an unknown property, gives null, so one
            // bad column does not fail the result.
            return new BeanWrapperImpl(bean).getPropertyValue(path);
        } catch (BeansException e) {
            return null;
        }
    }

    /** The metadata of the configured columns. */
    protected List<ColumnMetadata> createResultColumnMetadata() {
        List<ColumnMetadata> result = new ArrayList<ColumnMetadata>();
        if (getColumns() != null) {
            for (Column column : getColumns()) {
                // Id and label are both the column name; the type is left null and the cell
                // single, since the property's type is not looked up.
                result.add(new ColumnMetadataImpl(column.getName(), column.getName(), null, false, null, PropertyKind.BeanProperty));
            }
        }
        return result;
    }

    /** Bean data sources take the bean filters that the caller makes. */
    public Filter createFilter(FilterDescriptor descriptor) {
        throw new UnsupportedOperationException("No filter of this data source for " + descriptor);
    }

    /** The bean's property {@code id}. */
    protected Object getBeanid(Object bean) {
        return getNestedProperty(bean, "id");
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
