package com.hp.systinet.sc.customization;

/**
 * Told when a customization's data change.
 */
public interface CustomizationChangeListener {
    /**
     * Called with the id of the customization whose stored data changed, once per changed
     * customization.
     */
    void customizationChanged(String customizationId);
}
