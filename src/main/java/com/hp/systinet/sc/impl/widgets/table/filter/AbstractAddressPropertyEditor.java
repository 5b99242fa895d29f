/*
 * Edits one line of an Address held in a ValueCondition, chosen by the use type that each subclass
 * supplies.
 */
package com.hp.systinet.sc.impl.widgets.table.filter;

import com.hp.systinet.repository.sdm.propertytypes.Address;
import com.hp.systinet.sc.datasource.filter.ValueCondition;

import java.beans.PropertyEditorSupport;
import java.util.Collections;

public abstract class AbstractAddressPropertyEditor extends PropertyEditorSupport {
	public static enum PROPERTY_TYPES {
		recipient,street
	}
	
	/**
	 * Its name is matched against each address line's use type and is written as the use type of
	 * new lines.
	 */
	abstract PROPERTY_TYPES getPropertyType();
	
	protected ValueCondition<Address> getCondition() {
		return (ValueCondition<Address>) getValue();
	}

	@Override
	public String getAsText() {
		Address address = getCondition().getValue();
		
		String retVal = null;
		if (address != null) {
			String propertyName =  getPropertyType().toString();
			// No break: if several lines share the use type, the last one iterated is returned;
			// with no match the result is null.
			for(Address.AddressLine addrLine : address.getAddressLines()) {
				if (propertyName.equals(addrLine.getUseType())) {
					retVal = addrLine.getValue();
				}
			}
		}
		
		return retVal;
	}

	@Override
	public void setAsText(String text) throws IllegalArgumentException {

		// Replaces the whole address with one holding a single line, so other lines of an earlier
		// address are dropped.
		getCondition().setValue(createAddress(text));
	}

	private Address createAddress(String value) {
		Address address = new Address();
		
		Address.AddressLine addressLine = new Address.AddressLine();
		addressLine.setUseType(getPropertyType().toString());
		addressLine.setValue(value);
		
		address.setAddressLines(Collections.singleton(addressLine));
		return address;
	}
}
