/*
 * Holds the top-level widget list; getElements returns that same list, so a merge through
 * Container changes these widgets directly.
 */
package com.hp.systinet.sc.ui.widgets.struct;

import java.util.ArrayList;
import java.util.List;

/**
 * The root of a widgets.xml: its widgets.
 */
public class Widgets implements Container<Widget> {
    private List<Widget> widgets = new ArrayList<Widget>();

    public List<Widget> getWidgets() {
        return widgets;
    }

    public void setWidgets(List<Widget> widgets) {
        this.widgets = widgets;
    }

    public List<Widget> getElements() {
        return widgets;
    }
}
