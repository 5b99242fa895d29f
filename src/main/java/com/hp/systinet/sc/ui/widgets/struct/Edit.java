package com.hp.systinet.sc.ui.widgets.struct;

/**
 * The display of a widget in an edit form.
 */
public class Edit extends Display {
}
