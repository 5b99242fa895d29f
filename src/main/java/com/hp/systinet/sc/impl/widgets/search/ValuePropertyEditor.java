/*
 * Adapts an editor for a bare value to a ValueCondition: the condition is the event source, and
 * text conversions are delegated while the condition's value is kept in sync.
 */
package com.hp.systinet.sc.impl.widgets.search;

import com.hp.systinet.sc.datasource.filter.ValueCondition;

import java.beans.PropertyEditor;
import java.beans.PropertyEditorSupport;

/**
 * Delegates setAsText/getAsText to the value editor
 */
class ValuePropertyEditor extends PropertyEditorSupport {

	private PropertyEditor valueDelegate;

	public ValuePropertyEditor(ValueCondition source,
			PropertyEditor valueDelegate) {
		super(source);
		this.valueDelegate = valueDelegate;
		setValue(source);
	}

	protected ValueCondition getCondition() {
		return (ValueCondition) getSource();
	}

	@Override
	public String getAsText() {
		// The delegate is refreshed from the condition each time, so changes made to the condition
		// elsewhere show up in the text.
		valueDelegate.setValue(getCondition().getValue());
		return valueDelegate.getAsText();
	}

	@Override
	public void setAsText(String text) throws IllegalArgumentException {
		valueDelegate.setAsText(text);
		getCondition().setValue(valueDelegate.getValue());
		firePropertyChange();
	}

}
