// Stand-in for the host: the SDM's address value, with lines of a use type.
package com.hp.systinet.repository.sdm.propertytypes;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** A postal address: its lines, each with a use type (street, recipient, ...). */
public class Address implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<AddressLine> addressLines = new ArrayList<AddressLine>();

    public List<AddressLine> getAddressLines() {
        return addressLines;
    }

    public void setAddressLines(Collection<AddressLine> addressLines) {
        this.addressLines = new ArrayList<AddressLine>(addressLines);
    }

    /** One line of an address. */
    public static class AddressLine implements Serializable {
        private static final long serialVersionUID = 1L;

        private String useType;
        private String value;

        public String getUseType() {
            return useType;
        }

        public void setUseType(String useType) {
            this.useType = useType;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
