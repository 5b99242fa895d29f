// Stand-in for the host: makes property values as the repository takes them.
package com.hp.systinet.repository.sdm;

import com.hp.systinet.repository.sdm.properties.Uuid;

import java.util.ArrayList;
import java.util.List;

/** Converts plain values to repository values. */
public class ValuesFactory {
    /** The value of a multiple property, for the repository's in-place setters. */
    public List<Object> asMultiPropertyValue(List<?> values) {
        return new ArrayList<Object>(values);
    }

    public Uuid toUuid(String uuid) {
        return new Uuid(uuid);
    }
}
