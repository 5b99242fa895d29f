/*
 * Implements the configuration views service. The only method that computes anything is
 * getAvailableViews, which lists the views from UIConfiguration that grant at least one role of
 * the current security context. Every other query returns null or false, and the setters other
 * than setUiConfiguration do nothing. uiConfiguration must be set before getAvailableViews is
 * called.
 */
package com.hp.systinet.sc.impl.configuration;

import com.hp.systinet.sc.configuration.ConfigurationViews;
import com.hp.systinet.sc.configuration.UIConfiguration;
import com.hp.systinet.security.auth.SecurityContext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A service that emulates the "views" by reading them from configuration
 * files.
 */
public class ConfigurationViewsImpl implements ConfigurationViews {

    private UIConfiguration uiConfiguration;

    /**
     * Returns null regardless of its arguments.
     */
    public String createAlternateTaskUri(String taskUri, String viewId,
            String newView, boolean check) {
        return null;
    }

    public String createSharedTaskUri(String taskUri, String viewId) {
        return null;
    }

    public String createSharedTaskUri(String baseTaskUri) {
        return null;
    }

    public String createTaskUri(String baseTaskUri, String viewId) {
        return null;
    }

    public String getActiveView() {
        return null;
    }

    public String getActiveView(boolean noDefault) {
        return null;
    }

    public List<String> getAvailableViews() {
        // The current user's roles are copied into a hash set, so each membership check below is a
        // constant-time lookup.
        Set<String> roleIds = new HashSet<String>();
        Collection<String> roles = SecurityContext.current().getRoles();
        roleIds.addAll(roles);
        
        Set<String> allViews = uiConfiguration.getViews();
        // The role count is only an initial capacity hint; the list grows as needed.
        List<String> views = new ArrayList<String>(roleIds.size());
        // The result follows the iteration order of uiConfiguration.getViews(). A user with no
        // roles gets an empty list.
        for (String view : allViews) {
            Set<String> viewRoles = uiConfiguration.getRoles(view);
            // One matching role is enough. The break adds each view at most once, even if several
            // of its roles match.
            for (String roleId : viewRoles) {
                if (roleIds.contains(roleId)) {
                    views.add(view);
                    break;
                }
            }
        }
        return views;
    }

    public Set<String> getAllAvailableArtifactTypes() {
        return null;
    }

    public String getDashboardTask() {
        return null;
    }

    public String getDashboardViewId() {
        return null;
    }

    public String getDefaultView() {
        return null;
    }

    public String getPreferredHomepage() {
        return null;
    }

    public String getTaskPrefix(String task) {
        return null;
    }

    public String getTaskView(String task) {
        return null;
    }

    public String getViewStyle(String viewId) {
        return null;
    }

    public boolean hasTask(String taskUri) {
        return false;
    }

    public boolean isLegacyView(String view) {
        return false;
    }

    public boolean isSharedTask(String task) {
        return false;
    }

    public void setActiveView(String viewId) {
    }

    /**
     * Ignores its argument and keeps no state.
     */
    public void setLegacyStyleName(String legacyStyleName) {
    }

    public void setUiConfiguration(UIConfiguration uiConfiguration) {
        this.uiConfiguration = uiConfiguration;
    }

}
