package com.hp.systinet.sc;

/**
 * User settings could not be stored.
 */
public class SettingsStoreException extends Exception {
    /**
     * Checked, so each caller that stores settings has to handle the failure.
     */
    private static final long serialVersionUID = 1L;
}
