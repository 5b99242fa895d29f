package com.hp.systinet.sc.ui.widgets.struct;

import java.util.List;

/**
 * An element of the widget configuration that holds others; configurations are merged element by element.
 *
 * @param <T> the type of the elements
 */
public interface Container<T> {
    /** The elements themselves: changes to the list change the container. */
    List<T> getElements();
}
