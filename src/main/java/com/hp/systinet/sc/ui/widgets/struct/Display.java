package com.hp.systinet.sc.ui.widgets.struct;

/**
 * How a widget shows for one use ({@link Search}, {@link Edit}); equal by type.
 */
public abstract class Display implements Prioritizable {
    private int priority;
    private boolean multiple;
    private TextEditor textEditor;

    /** The lower-cased simple name of the class: {@code search}, {@code edit}. */
    public String getType() {
        // Each subclass gets its type from its class name, so a new subclass named Foo has the
        // type foo.
        return getClass().getSimpleName().toLowerCase();
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public boolean isMultiple() {
        return multiple;
    }

    public void setMultiple(boolean multiple) {
        this.multiple = multiple;
    }

    /** The editor of the value as text; null when there is none. */
    public TextEditor getTextEditor() {
        return textEditor;
    }

    public void setTextEditor(TextEditor textEditor) {
        this.textEditor = textEditor;
    }

    @Override
    public boolean equals(Object o) {
        // Only the type counts, so two Search displays are equal whatever their priority, multiple
        // flag or editor.
        return o instanceof Display && getType().equals(((Display) o).getType());
    }

    @Override
    public int hashCode() {
        // Hashes only what equals compares.
        return getType().hashCode();
    }
}
