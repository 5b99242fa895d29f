package com.hp.systinet.sc.impl.search.propertyEditor;

import com.hp.systinet.repository.sdm.propertytypes.Address;
import com.hp.systinet.repository.sdm.propertytypes.Address.AddressLine;
import com.hp.systinet.sc.datasource.Filter;
import com.hp.systinet.sc.datasource.filter.ValueCondition;
import com.hp.systinet.sc.search.PropertyEditorForValueCondition;
import com.systinet.platform.utils.BundleHelper;

import java.beans.PropertyEditorSupport;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * Renders an Address condition as one line of label/value pairs in a fixed order: city, state or
 * province, postal code, country, then each address line labelled by its use type.
 */
public class AddressValueConditionEditor extends PropertyEditorSupport implements PropertyEditorForValueCondition {

    private static final String WIDGETS_BUNDLE_NAME = "com.systinet.platform.ui.widget.WidgetMessages";

    protected ValueCondition<Address> getCondition() {
        return (ValueCondition<Address>) getValue();
    }

    @Override
    public String getAsText() {
        StringBuilder retVal = new StringBuilder();

        // The condition must hold a non-null Address. Empty fields are skipped, so an address with
        // no fields and no lines yields "".
        final Address address = getCondition().getValue();

        if (!StringUtils.isEmpty(address.getCity())) {
            append(BundleHelper.getString("address.edit_city", WIDGETS_BUNDLE_NAME) + ":", retVal, true);
            append(address.getCity(), retVal, false);
        }
        
        if (!StringUtils.isEmpty(address.getStateProvince())) {
            append(BundleHelper.getString("address.edit_stateProvince", WIDGETS_BUNDLE_NAME) + ":", retVal, true);
            append(address.getStateProvince(), retVal, false);
        }

        if (!StringUtils.isEmpty(address.getPostalCode())) {
            append(BundleHelper.getString("address.edit_postalCode", WIDGETS_BUNDLE_NAME) + ":", retVal, true);
            append(address.getPostalCode(), retVal, false);
        }

        if (!StringUtils.isEmpty(address.getCountry())) {
            append(BundleHelper.getString("address.edit_country", WIDGETS_BUNDLE_NAME) + ":", retVal, true);
            append(address.getCountry(), retVal, false);
        }

        if (address.getAddressLines() != null) {
            // Works on a copy, so the sort never reorders the address's own list.
            List<AddressLine> lines = new ArrayList<AddressLine>(address.getAddressLines());
            Collections.sort(lines, new Comparator<AddressLine>() {
                public int compare(AddressLine o1, AddressLine o2) {
                    return 0;
                }
            });

            for (AddressLine addressLine : lines) {
                append(addressLine.getUseType() + ":", retVal, true);
                append(addressLine.getValue(), retVal, false);
            }
        }

        return retVal.toString();
    }
    
    /**
     * A space goes before every item once the buffer is non-empty, and a comma only before items
     * flagged separateBefore. Labels pass true and values pass false, giving "A: x, B: y". The
     * first item gets no prefix.
     */
    private void append(String value, StringBuilder target, boolean separateBefore) {
        if (target.length() > 0) {
            if (separateBefore) {
                target.append(",");
            }
            target.append(" ");
        }
        target.append(value);
    }

    public boolean isSupported(Filter filter, ValueCondition value) {
        // Exact class match, so a subclass of Address is not handled here.
        boolean retVal = value.getValueType().equals(Address.class);
        return retVal;
    }
}
