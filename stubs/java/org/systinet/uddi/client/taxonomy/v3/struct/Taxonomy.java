// Stand-in for the host: a registry taxonomy.
package org.systinet.uddi.client.taxonomy.v3.struct;

/** A taxonomy and its validation (the allowed categories). */
public class Taxonomy {
    private final Validation validation;

    public Taxonomy(Validation validation) {
        this.validation = validation;
    }

    public Validation getValidation() {
        return validation;
    }
}
