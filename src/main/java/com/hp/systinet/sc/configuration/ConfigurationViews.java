package com.hp.systinet.sc.configuration;

import java.util.List;

/**
 * The views of the signed-in user.
 */
public interface ConfigurationViews {

    /** The views that have one of the user's roles, in view order. */
    List<String> getAvailableViews();

    /**
     * The user's default view, as a view id like those of getAvailableViews.
     */
    String getDefaultView();
}
