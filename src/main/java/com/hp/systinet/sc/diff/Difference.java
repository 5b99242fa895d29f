package com.hp.systinet.sc.diff;

/**
 * A row of the visual diff: a property and its value in the first and in the second artifact.
 *
 * @param <T> the type of the values: {@link PropertyDiff}, {@link RelationDiff}, {@link CategoryDiff} or a list
 */
public class Difference<T> {
    private final DiffPropertyDescriptor propertyDescriptor;
    /**
     * Rows are told apart by this id, not by the property alone.
     */
    private final String id;
    /**
     * Both values start null and are set separately.
     */
    private T firstValue;
    private T secondValue;

    /** A difference known by its property's name. */
    public Difference(DiffPropertyDescriptor propertyDescriptor) {
        // The id is the property's SDM name, so two rows on one property would share an id. Use
        // the other constructor for those.
        this(propertyDescriptor, propertyDescriptor.getPropertyDescriptor().getSdmName());
    }

    /** A difference with its own id, where the property does not tell the rows apart. */
    public Difference(DiffPropertyDescriptor propertyDescriptor, String customId) {
        this.propertyDescriptor = propertyDescriptor;
        this.id = customId;
    }

    public String getId() {
        return id;
    }

    public DiffPropertyDescriptor getPropertyDescriptor() {
        return propertyDescriptor;
    }

    public T getFirstValue() {
        return firstValue;
    }

    public void setFirstValue(T firstValue) {
        this.firstValue = firstValue;
    }

    public T getSecondValue() {
        return secondValue;
    }

    public void setSecondValue(T secondValue) {
        this.secondValue = secondValue;
    }
}
