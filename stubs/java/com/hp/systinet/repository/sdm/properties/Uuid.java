// Stand-in for the host: the repository's artifact identifier.
package com.hp.systinet.repository.sdm.properties;

import java.io.Serializable;

/** Identifier of an artifact, compared by its text. */
public final class Uuid implements Serializable, Comparable<Uuid> {
    private static final long serialVersionUID = 1L;

    private final String value;

    public Uuid(String value) {
        if (value == null) {
            throw new IllegalArgumentException("uuid is null");
        }
        this.value = value;
    }

    public int compareTo(Uuid o) {
        return value.compareTo(o.value);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Uuid && value.equals(((Uuid) o).value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }

    @Override
    public String toString() {
        return value;
    }
}
