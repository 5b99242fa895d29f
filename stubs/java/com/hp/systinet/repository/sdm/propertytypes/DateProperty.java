// Stand-in for the host: an SDM value of the date type.
package com.hp.systinet.repository.sdm.propertytypes;

import com.hp.systinet.repository.sdm.properties.SinglePropertyValue;

import java.util.Date;

/** A date value of a property. */
public class DateProperty implements SinglePropertyValue {
    private final Date value;

    public DateProperty(Date value) {
        this.value = value;
    }

    public Date getValue() {
        return value;
    }
}
