// Stand-in for the host: cardinality of an SDM property.
package com.hp.systinet.repository.sdm.desc;

/** How many values a property holds. */
public enum Cardinality {
    SINGLE_OPTIONAL, SINGLE_REQUIRED, MULTIPLE_OPTIONAL, MULTIPLE_REQUIRED;

    public boolean isMultiple() {
        return this == MULTIPLE_OPTIONAL || this == MULTIPLE_REQUIRED;
    }

    public boolean isRequired() {
        return this == SINGLE_REQUIRED || this == MULTIPLE_REQUIRED;
    }
}
