/*
 * Exposes keyword usage counts as a tabular data source. Filter descriptors become filters, and
 * each filter writes its condition into a fresh KeywordsSearchDefinition. That definition goes to
 * the KeywordsService, and each returned Keyword becomes a row. createFilter accepts only an
 * "artifactType" custom filter and a property filter naming "name"; it rejects anything else with
 * IllegalArgumentException. getResult rebuilds the data on every call and hands rows, columns and
 * the paginator to SimpleResultSet.
 */
package com.hp.systinet.sc.impl.keywords;

import com.hp.systinet.sc.datasource.AbstractDataSource;
import com.hp.systinet.sc.datasource.ColumnMetadata;
import com.hp.systinet.sc.datasource.Filter;
import com.hp.systinet.sc.datasource.Paginator;
import com.hp.systinet.sc.datasource.ResultSet;
import com.hp.systinet.sc.datasource.SimpleResultSet;
import com.hp.systinet.sc.datasource.filter.CustomFilterDescriptor;
import com.hp.systinet.sc.datasource.filter.FilterDescriptor;
import com.hp.systinet.sc.datasource.filter.PropertiesFilterDescriptor;
import com.hp.systinet.sc.datasource.filter.ValueCondition;
import com.hp.systinet.sc.datasource.impl.ColumnMetadataImpl;
import com.hp.systinet.sc.datasource.impl.FilterImpl;
import com.hp.systinet.sc.keywords.Keyword;
import com.hp.systinet.sc.keywords.KeywordsSearchDefinition;
import com.hp.systinet.sc.keywords.KeywordsService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KeywordsDataSource extends AbstractDataSource {

	/**
	 * Must be injected through setKeywordsService before getResult is called.
	 */
	private KeywordsService keywordsService;

	private KeywordsDataSource() {
	}

	private KeywordsDataSource(Map<String, Object> params) {
	}

	/**
	 * Lets createData treat every filter alike: each one copies its values into the search
	 * definition.
	 */
	private interface KeywordsSearchBuilder {
		void process(KeywordsSearchDefinition kwsd);
	}

	public Filter createFilter(FilterDescriptor descriptor) {
		if (descriptor instanceof CustomFilterDescriptor && ((CustomFilterDescriptor) descriptor).getName().equals("artifactType"))
			return new KwrdsArtifactTypesFilter(descriptor);
		if (descriptor instanceof PropertiesFilterDescriptor && ((PropertiesFilterDescriptor) descriptor).getNames().contains("name"))
			return new KwrdsNameFilter(descriptor);
		throw new IllegalArgumentException();
	}

	private class KwrdsNameFilter extends FilterImpl implements KeywordsSearchBuilder {
		public KwrdsNameFilter(FilterDescriptor descriptor) {
			super(descriptor);
		}

		/**
		 * Each value overwrites the previous match, so with several values only the last one is
		 * searched.
		 */
		public void process(KeywordsSearchDefinition kwsd) {
			for (Object o : getValues()) {
				kwsd.setMatch((String) ((ValueCondition) o).getValue());
			}
		}
	}

	private class KwrdsArtifactTypesFilter extends FilterImpl implements KeywordsSearchBuilder {
		public KwrdsArtifactTypesFilter(FilterDescriptor descriptor) {
			super(descriptor);
		}

		/**
		 * All values become the artifact type list. An empty filter sets an empty list, which the
		 * DAO treats as no type restriction.
		 */
		public void process(KeywordsSearchDefinition kwsd) {
			List<String> artifactTypes = new ArrayList<String>();
			for (Object o : getValues()) {
				ValueCondition vc = (ValueCondition) o;
				artifactTypes.add((String) vc.getValue());
			}
			kwsd.setArtifactTypes(artifactTypes);
		}

	}

	public ResultSet getResult(Paginator paginator) {
		// create output data
		List<Map<String, Object>> output = createData();

		// create return data
		return new SimpleResultSet(this, createColumns(), SimpleResultSet.fromListMap(output), paginator);
	}

	public List<ColumnMetadata> createColumns() {
		List<ColumnMetadata> columns = new ArrayList<ColumnMetadata>();
		columns.add(new ColumnMetadataImpl("keyword", "keyword", "string", false));
		columns.add(new ColumnMetadataImpl("count", "count", "int", false));
		return columns;
	}

	private List<Map<String, Object>> createData() {
		KeywordsSearchDefinition kwsd = new KeywordsSearchDefinition();
		// The cast holds for the two filter classes createFilter produces; any other Filter in the
		// list would raise ClassCastException.
		for (Filter f : listFilters()) {
			((KeywordsSearchBuilder) f).process(kwsd);
		}

		List<Keyword> keywords = keywordsService.getKeywordsCount(kwsd);
		// Each row stores the keyword under both "id" and "name" and the count under "count", in
		// the order the service returned them.
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>(keywords.size());
		for (Keyword kw : keywords) {
			Map<String, Object> row = new HashMap<String, Object>();
			row.put("id", kw.getKeyword());
			row.put("name", kw.getKeyword());
			row.put("count", kw.getCount());
			data.add(row);
		}
		return data;
	}

	
	public void setKeywordsService(KeywordsService keywordsService) {
		this.keywordsService = keywordsService;
	}
}
