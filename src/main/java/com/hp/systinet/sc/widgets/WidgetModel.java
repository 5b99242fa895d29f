package com.hp.systinet.sc.widgets;

/**
 * What a UI widget shows and edits: a value with its label, hint, and whether it is required,
 * multiple or empty.
 *
 * @param <T> the type of the value
 */
public interface WidgetModel<T> {
    T getValue();

    void setValue(T value);

    /** A new, empty item of the value's kind. */
    Object newValue();

    boolean isEmpty();

    boolean isRequired();

    boolean isMultiple();

    String getLabel();

    String getHint();
}
