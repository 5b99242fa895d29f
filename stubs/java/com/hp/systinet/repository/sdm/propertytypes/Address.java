// Stand-in for the host: the SDM's address value.
package com.hp.systinet.repository.sdm.propertytypes;

import java.io.Serializable;
import java.util.Set;

/** City, state or province, postal code, country and address lines. */
public class Address implements Serializable {
    private static final long serialVersionUID = 1L;

    /** A line of an address with its use (Street, Recipient, ...). */
    public static class AddressLine implements Serializable {
        private static final long serialVersionUID = 1L;

        private final String value;
        private final String useType;

        public AddressLine(String value, String useType) {
            this.value = value;
            this.useType = useType;
        }

        public String getValue() {
            return value;
        }

        public String getUseType() {
            return useType;
        }
    }

    private String city;
    private String stateProvince;
    private String postalCode;
    private String country;
    private Set<AddressLine> addressLines;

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

    public Set<AddressLine> getAddressLines() {
        return addressLines;
    }

    public void setAddressLines(Set<AddressLine> addressLines) {
        this.addressLines = addressLines;
    }
}
