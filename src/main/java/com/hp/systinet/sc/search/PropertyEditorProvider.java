package com.hp.systinet.sc.search;

import com.hp.systinet.sc.datasource.Filter;
import com.hp.systinet.sc.datasource.filter.ValueCondition;

/**
 * Finds the editor that gives the text of a filter's value.
 */
public interface PropertyEditorProvider {
    /** The first editor that supports the filter's value; null when none does. */
    PropertyEditorForValueCondition findPropertyEditorFor(Filter filter, ValueCondition valueCondition);
}
