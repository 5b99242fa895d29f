/*
 * Derives a property name from a relation filter by dropping everything up to the relation's first
 * dot, so a search widget can be looked up by that name.
 */
package com.hp.systinet.sc.impl.widgets.search;

import com.hp.systinet.sc.datasource.Filter;
import com.hp.systinet.sc.datasource.filter.RelationFilterDescriptor;
import com.hp.systinet.sc.datasource.impl.dql.filter.RelationDqlFilter;

public class SearchWidgetPropertyDescriptorDecorator {
	
	static String extractName(Filter filter) {
		String retVal = null;
		if (filter instanceof RelationDqlFilter) {
			retVal = extractRelationDqlFilter((RelationDqlFilter)filter);
		}
		
		return retVal;
	}

	private static String extractRelationDqlFilter(
			RelationDqlFilter relationDqlFilter) {
		String retVal = null;
		String relation = ((RelationFilterDescriptor)relationDqlFilter.getFilterDescriptor()).getRelation();
		// Requires a dot that is not the last character: "a.b.c" gives "b.c", while "a." or "abc"
		// give null.
		if (relation.indexOf('.') != -1 && relation.indexOf('.') < relation.length() - 1) {
			relation = relation.substring(relation.indexOf('.') + 1);
			retVal = relation;
		}
		
		return retVal;
	}

}
