// Stand-in for the host: the SDM's category value (a taxonomy, a key name and a key value).
package com.hp.systinet.repository.sdm.propertytypes;

import com.hp.systinet.repository.sdm.properties.SinglePropertyValue;

import java.io.Serializable;

/** A category of a taxonomy; two categories are equal when their taxonomy and value are. */
public class Category extends SinglePropertyValue implements Serializable {
    private static final long serialVersionUID = 1L;

    private String taxonomyURI;
    private String name;
    private String val;

    /** An empty category, for readers (Castor) that set its parts. */
    public Category() {
    }

    public Category(String taxonomyURI, String name, String val) {
        this.taxonomyURI = taxonomyURI;
        this.name = name;
        this.val = val;
    }

    public String getTaxonomyURI() {
        return taxonomyURI;
    }

    public void setTaxonomyURI(String taxonomyURI) {
        this.taxonomyURI = taxonomyURI;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVal() {
        return val;
    }

    public void setVal(String val) {
        this.val = val;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Category)) {
            return false;
        }
        Category other = (Category) o;
        return String.valueOf(taxonomyURI).equals(String.valueOf(other.taxonomyURI))
            && String.valueOf(val).equals(String.valueOf(other.val));
    }

    @Override
    public int hashCode() {
        return String.valueOf(taxonomyURI).hashCode() * 31 + String.valueOf(val).hashCode();
    }
}
