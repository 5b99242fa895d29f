/*
 * Chooses the Search widget for a filter and builds a PropertyEditor that converts the filter's
 * value condition to text and back. findWidget resolves either a property descriptor or a plain
 * property name from the filter, then asks the injected WidgetConfiguration for a Search display,
 * first for the column's owning artifact and then with no owner. findPropertyEditor uses that
 * widget's text editor; for SDM property filters it otherwise falls back to the property's Edit
 * widget and wraps that editor in a ValuePropertyEditor.
 */
package com.hp.systinet.sc.impl.widgets.search;

import com.hp.systinet.platform.SdmCoreHelper;
import com.hp.systinet.repository.sdm.desc.PropertyDescriptor;
import com.hp.systinet.sc.datasource.ColumnMetadata;
import com.hp.systinet.sc.datasource.Filter;
import com.hp.systinet.sc.datasource.filter.FilterDescriptor;
import com.hp.systinet.sc.datasource.filter.PropertyFilterDescriptor;
import com.hp.systinet.sc.datasource.filter.SdmPropertyFilter;
import com.hp.systinet.sc.datasource.filter.ValueCondition;
import com.hp.systinet.sc.ui.widgets.struct.Edit;
import com.hp.systinet.sc.ui.widgets.struct.Search;
import com.hp.systinet.sc.ui.widgets.struct.TextEditor;
import com.hp.systinet.sc.widgets.WidgetConfiguration;

import java.beans.PropertyEditor;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.Validate;
import org.springframework.beans.factory.annotation.Autowired;

class SearchWidgetFactoryImpl implements SearchWidgetFactory {

	public Search findWidget(Filter f, ColumnMetadata metadata) {
		Validate.notNull(f);

		Search search = null;
		String property = null;
		FilterDescriptor fd =  f.getFilterDescriptor();
		PropertyDescriptor propertyDescriptor = null;
		// An SDM property filter carries its own descriptor; any other filter needs a property
		// filter descriptor, or no widget is returned.
		if (f instanceof SdmPropertyFilter) {
			propertyDescriptor = ((SdmPropertyFilter) f).getPropertyDescriptor();
		} else if (fd instanceof PropertyFilterDescriptor) {
			PropertyFilterDescriptor pfd = (PropertyFilterDescriptor) fd;
			property = pfd.getName();
			// A dotted path such as "a.b" is not looked up as is; the widget for the "name"
			// property is used instead.
			if (property.contains(".")) {
				property ="name";
				propertyDescriptor = null;
			}
		} else {
			return null;
		}

		// check if in some special case
		if (StringUtils.isEmpty(property)) {
			property = SearchWidgetPropertyDescriptorDecorator.extractName(f);
			if (!StringUtils.isEmpty(property)) {
				propertyDescriptor = null;
			}
		}

		// Resolve the name to a descriptor through the SDM core helper; if this still gives null,
		// the lookup below goes by plain name.
		if (propertyDescriptor == null) {
			propertyDescriptor = sdmCoreHelper.getPropertyDescriptor(property);
		}

		String owner = null;
		if (metadata != null) {
			owner = metadata.getArtifact();
		}
		if (propertyDescriptor != null) {
			// Widgets declared for the owning artifact win; the ownerless retry runs only when an
			// owner was tried and nothing matched.
			search = widgets.getSdmDisplay(propertyDescriptor, owner, Search.class);
			if (search == null && owner != null) {
				search = widgets.getSdmDisplay(propertyDescriptor, null, Search.class);
			}
		} else {
			search = widgets.getDisplay(property, owner, false, Search.class);
			if (search == null && owner != null) {
				search = widgets.getDisplay(property, null, false, Search.class);
			}
		}
		return search;
	}
	
	private Search getWidget(PropertyDescriptor propertyDescriptor) {
		return widgets.getSdmDisplay(propertyDescriptor, null, Search.class);		
	}

	/**
	 * Locates appropriate PropertyEditor for given filter.
	 */
	public PropertyEditor findPropertyEditor(Filter filter, ValueCondition valueCondition, ColumnMetadata metadata) {
		Validate.notNull(filter);
		Validate.notNull(valueCondition);

		PropertyEditor valueEditor = null;
		
		if (filter.getFilterDescriptor().getType().equals("property")) {
			if (((PropertyFilterDescriptor)filter.getFilterDescriptor()).getName().equals("taxonomy")){
				if (((PropertyFilterDescriptor)filter.getFilterDescriptor()).getName().equals("category")) {
					valueEditor = new StringLanguageEditor();
					valueEditor.setValue(valueCondition);
					
					return valueEditor;
				}
			}	
		}
		
		Search search = findWidget(filter, metadata);

		if (search == null) {
			return null;
		}

		// Preferred path: the search widget's own text editor, created for this condition and
		// bound to it directly.
		TextEditor text = search.getTextEditor();

		if (text != null) {
			PropertyEditor pe = text.createInstance(valueCondition);
			pe.setValue(valueCondition);
			return pe;
		} else {
			/* If ui:textSearch element is not declared - try to find 
			 * TextEditor by declaring a standard ui:edit element
			 */
			if (filter instanceof SdmPropertyFilter ) {
				PropertyDescriptor pd = ((SdmPropertyFilter)filter).getPropertyDescriptor();
				// The Edit widget's text editor only handles the bare value, so
				// ValuePropertyEditor copies values between it and the condition.
				Edit edit = widgets.getSdmDisplay(pd, null, Edit.class, false);
				if (edit == null) {
					return null;
				} else {
					text = edit.getTextEditor();
					
					// if no text editor found - return null
					if (text == null) return null;
					
					valueEditor = text.createInstance(valueCondition);
					return new ValuePropertyEditor(valueCondition, valueEditor);
								
				}
			}
		}
		return null;
	}

	@Autowired
	private SdmCoreHelper sdmCoreHelper;

	@Autowired
	private WidgetConfiguration widgets;

}
