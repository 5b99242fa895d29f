package com.hp.systinet.sc.ui.widgets.struct;

import java.beans.PropertyEditor;

/**
 * Names the {@link PropertyEditor} class that edits a display's value as text.
 */
public class TextEditor {
    private String className;

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    /** A new editor of the named class, for the value source. */
    public PropertyEditor createInstance(Object source) {
        try {
            // The class needs a public no-argument constructor, and any failure, a null className
            // included, becomes IllegalStateException.
            return (PropertyEditor) Class.forName(className).newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("Cannot create the text editor " + className + " for " + source, e);
        }
    }
}
