/*
 * Holds one value that callers read and replace freely; unlike other widget models it cannot make
 * a new item.
 */
package com.hp.systinet.sc.widgets;

/**
 * A widget model that only wraps a value.
 */
public class SimpleValueWidgetModel extends AbstractWidgetModel<Object> {
    private Object value;

    public SimpleValueWidgetModel(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public Object newValue() {
        // Every call fails, so code that asks models for new items must not be given this one.
        throw new UnsupportedOperationException();
    }
}
