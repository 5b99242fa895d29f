// Stand-in for the host: a condition on one property's value.
package com.hp.systinet.repository.criteria.filtering;

import com.hp.systinet.repository.sdm.ArtifactBase;

/** The property equals the value (EQ), or equals it in any case (ILIKE, where '%' stands for any text). */
public class PropertyFilter implements ArtifactFilter {
    /** How the value is compared. */
    public enum Operator {
        EQ, ILIKE
    }

    private final String propertyName;
    private final Object value;
    private final Operator operator;

    public PropertyFilter(String propertyName, Object value, Operator operator) {
        this.propertyName = propertyName;
        this.value = value;
        this.operator = operator;
    }

    public boolean accepts(ArtifactBase artifact) {
        Object actual = artifact.getSingleProperty(propertyName);
        if (operator == Operator.EQ) {
            return value == null ? actual == null : value.equals(actual);
        }
        return standin.Users.matches(String.valueOf(value), actual == null ? null : String.valueOf(actual), true);
    }
}
