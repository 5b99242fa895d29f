package com.hp.systinet.sc.search;

import com.hp.systinet.sc.datasource.Filter;
import com.hp.systinet.sc.datasource.filter.ValueCondition;

import java.beans.PropertyEditor;

/**
 * An editor of a filter's value condition as text; it says which conditions it takes.
 */
public interface PropertyEditorForValueCondition extends PropertyEditor {
    /**
     * The provider calls this first and takes the first editor that returns true.
     */
    boolean isSupported(Filter filter, ValueCondition value);
}
