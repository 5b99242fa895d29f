// Stand-in for the host: the SDM's category value (a taxonomy, a key name and a key value).
package com.hp.systinet.repository.sdm.propertytypes;

import com.hp.systinet.repository.sdm.properties.SinglePropertyValue;

import java.io.Serializable;

/** A category of a taxonomy; two categories are equal when their taxonomy and value are. */
public class Category extends SinglePropertyValue implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String taxonomyURI;
    private final String name;
    private final String val;

    public Category(String taxonomyURI, String name, String val) {
        this.taxonomyURI = taxonomyURI;
        this.name = name;
        this.val = val;
    }

    public String getTaxonomyURI() {
        return taxonomyURI;
    }

    public String getName() {
        return name;
    }

    public String getVal() {
        return val;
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
