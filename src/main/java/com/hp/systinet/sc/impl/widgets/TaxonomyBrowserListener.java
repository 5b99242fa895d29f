package com.hp.systinet.sc.impl.widgets;

/**
 * Listener of the taxonomy browser
 */
public interface TaxonomyBrowserListener {

    /**
     * Called when the browser's selection changes; the callback carries no arguments.
     */
    public void onSelectionChange();

}
