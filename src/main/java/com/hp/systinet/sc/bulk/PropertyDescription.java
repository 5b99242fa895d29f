/*
 * A mutable holder whose four fields start null and are filled by setters; its only logic is the
 * ordering used when these are sorted.
 */
package com.hp.systinet.sc.bulk;

import com.hp.systinet.repository.sdm.desc.Cardinality;
import com.hp.systinet.repository.sdm.desc.PropertyDescriptor;

import org.hp.systinet.localization.L10n;

/**
 * A property as bulk operations and catalogues offer it: its descriptor, the cardinality to edit it
 * with, its label and description; ordered by label.
 */
public class PropertyDescription implements Comparable<PropertyDescription> {
    private PropertyDescriptor property;
    private Cardinality cardinality;
    private L10n label;
    private L10n description;

    public PropertyDescriptor getProperty() {
        return property;
    }

    public void setProperty(PropertyDescriptor property) {
        this.property = property;
    }

    public Cardinality getCardinality() {
        return cardinality;
    }

    public void setCardinality(Cardinality cardinality) {
        this.cardinality = cardinality;
    }

    public L10n getLabel() {
        return label;
    }

    public void setLabel(L10n label) {
        this.label = label;
    }

    public L10n getDescription() {
        return description;
    }

    public void setDescription(L10n description) {
        this.description = description;
    }

    /**
     * Compares label.getString() with String.compareTo, so the order is case-sensitive by UTF-16
     * code unit ("Zone" comes before "alpha"). A null label on either side throws
     * NullPointerException, so every label must be set before sorting.
     */
    public int compareTo(PropertyDescription o) {
        return label.getString().compareTo(o.label.getString());
    }
}
