/*
 * Property editor whose value is a string ValueCondition; its text form encodes both the value and
 * the operator through StringConversionUtil.
 */
package com.hp.systinet.sc.impl.widgets.search;

import com.hp.systinet.sc.datasource.Filter;
import com.hp.systinet.sc.datasource.filter.StringConversionUtil;
import com.hp.systinet.sc.datasource.filter.ValueCondition;
import com.hp.systinet.sc.search.PropertyEditorForValueCondition;

import java.beans.PropertyEditorSupport;

public class StringLanguageEditor extends PropertyEditorSupport implements
		PropertyEditorForValueCondition {

	protected ValueCondition<String> getCondition() {
		return (ValueCondition<String>) getValue();
	}

	@Override
	public String getAsText() {
		ValueCondition<String> cond = getCondition();
		String retval = StringConversionUtil.convertToText(cond
				.getValue(), cond.getOperator());
		return retval;
	}

	@Override
	public void setAsText(String text) throws IllegalArgumentException {

		ValueCondition<String> cond = getCondition();
		// Null or empty text clears only the value; the current operator is kept.
		if ((text == null) || (text.length() == 0)) {
			cond.setValue(null);
		} else {
			StringConversionUtil.ConvertedValue convertedValue = StringConversionUtil
					.convertToValue(text);
			cond.setValue(convertedValue.getValue());
			cond.setOperator(convertedValue.getOperator());
		}
	}

	public boolean isSupported(Filter filter, ValueCondition value) {
		// Applies when the condition's value type is String or a supertype of it, such as Object.
		boolean retVal = value.getValueType().isAssignableFrom(String.class);
		return retVal;
	}

}
