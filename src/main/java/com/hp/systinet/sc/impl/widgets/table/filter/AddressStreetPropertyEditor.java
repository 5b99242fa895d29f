/*
 * Address editor that reads and writes the address line of use type street.
 */
package com.hp.systinet.sc.impl.widgets.table.filter;

public class AddressStreetPropertyEditor extends AbstractAddressPropertyEditor {

	@Override
	AbstractAddressPropertyEditor.PROPERTY_TYPES getPropertyType() {
		return AbstractAddressPropertyEditor.PROPERTY_TYPES.street;
	}	
}
