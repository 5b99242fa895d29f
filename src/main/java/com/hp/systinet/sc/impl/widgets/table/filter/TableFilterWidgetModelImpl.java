/*
 * Table-column filter model: the filter goes to the search widget model base, and the column's
 * metadata is kept alongside it and returned unchanged to callers.
 */
package com.hp.systinet.sc.impl.widgets.table.filter;

import com.hp.systinet.sc.datasource.ColumnMetadata;
import com.hp.systinet.sc.datasource.Filter;
import com.hp.systinet.sc.datasource.filter.ValueCondition;
import com.hp.systinet.sc.impl.widgets.SearchWidgetModelImpl;
import com.hp.systinet.sc.widgets.TableFilterWidgetModel;

/**
 * Table filter widget
 *
 */
public class TableFilterWidgetModelImpl<T extends ValueCondition> extends SearchWidgetModelImpl<T> implements TableFilterWidgetModel<T> {

	/**
	 * Set once in the constructor and never reassigned.
	 */
	private ColumnMetadata columnMetadata;

	public TableFilterWidgetModelImpl(Filter<T> tFilter, ColumnMetadata columnMetadata) {
		super(tFilter, false);
		this.columnMetadata = columnMetadata;
	}

	public ColumnMetadata getColumnMetadata() {
		return columnMetadata;
	}

}
