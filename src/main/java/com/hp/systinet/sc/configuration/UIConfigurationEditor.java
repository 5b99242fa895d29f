package com.hp.systinet.sc.configuration;

import java.util.Set;

/**
 * Reads and changes the views' configuration.
 */
public interface UIConfigurationEditor {

    /** A copy of the view's configuration; null for an unknown view. */
    ViewConfiguration getConfiguration(String view);

    /** Saves the view as its UI configuration customization. */
    void saveConfiguration(ViewConfiguration config);

    /**
     * The given set becomes the roles that have the view.
     */
    void setRoles(String view, Set<String> roles);
}
