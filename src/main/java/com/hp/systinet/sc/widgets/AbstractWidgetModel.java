package com.hp.systinet.sc.widgets;

import org.hp.systinet.localization.L10n;

/**
 * A widget model with a label and a hint; empty when its value is null.
 *
 * @param <T> the type of the value
 */
public abstract class AbstractWidgetModel<T> implements WidgetModel<T> {
    private L10n label;
    private L10n hint;
    private boolean multiple;

    protected AbstractWidgetModel() {
    }

    protected AbstractWidgetModel(L10n label, L10n hint) {
        this.label = label;
        this.hint = hint;
    }

    public String getLabel() {
        // A missing label gives null, not an empty string.
        return label == null ? null : label.toString();
    }

    public String getHint() {
        return hint == null ? null : hint.toString();
    }

    public boolean isMultiple() {
        return multiple;
    }

    public void setMultiple(boolean multiple) {
        this.multiple = multiple;
    }

    public boolean isRequired() {
        // Never required unless a subclass overrides this.
        return false;
    }

    public boolean isEmpty() {
        // Only a null value counts as empty, and an empty string or list does not.
        return getValue() == null;
    }
}
