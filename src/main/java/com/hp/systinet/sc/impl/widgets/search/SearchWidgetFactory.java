/*
 * Declares the lookup that picks a Search widget for a filter and the editor that turns the
 * filter's value condition into text; both may return null when nothing fits.
 */
package com.hp.systinet.sc.impl.widgets.search;

import com.hp.systinet.annotation.Nullable;
import com.hp.systinet.sc.datasource.ColumnMetadata;
import com.hp.systinet.sc.datasource.Filter;
import com.hp.systinet.sc.datasource.filter.ValueCondition;
import com.hp.systinet.sc.ui.widgets.struct.Search;

import java.beans.PropertyEditor;

public interface SearchWidgetFactory {
	/**
	 * Locates appropriate Search widget for a given filter
	 */
	public @Nullable Search findWidget(Filter f, ColumnMetadata columnMetadata);

	public @Nullable PropertyEditor findPropertyEditor(Filter f, ValueCondition c, ColumnMetadata columnMetadata);

}
