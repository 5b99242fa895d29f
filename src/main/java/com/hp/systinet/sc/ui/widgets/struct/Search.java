package com.hp.systinet.sc.ui.widgets.struct;

/**
 * The display of a widget in a search form or a table filter.
 */
public class Search extends Display {
}
