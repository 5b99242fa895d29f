package com.hp.systinet.sc.ui.widgets.struct;

/**
 * An element of the widget configuration that a configuration of higher priority replaces.
 */
public interface Prioritizable {
    /**
     * The higher value wins when configurations are merged.
     */
    int getPriority();
}
