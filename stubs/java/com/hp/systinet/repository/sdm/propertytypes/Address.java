// Stand-in for the host: the SDM's address value, with lines of a use type.
package com.hp.systinet.repository.sdm.propertytypes;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** A postal address: its lines, each with a use type (street, recipient, ...), city, state or province, postal code and country. */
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

        public AddressLine() {
        }

        public AddressLine(String value, String useType) {
            this.value = value;
            this.useType = useType;
        }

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

    private String city;
    private String stateProvince;
    private String postalCode;
    private String country;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setStateProvince(String stateProvince) {
        this.stateProvince = stateProvince;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    // the other fields' getters
    public String getStateProvince() {
        return stateProvince;
    }

    public String getPostalCode() {
        return postalCode;
    }
}
