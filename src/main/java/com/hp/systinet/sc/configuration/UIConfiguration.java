package com.hp.systinet.sc.configuration;

import java.util.List;
import java.util.Set;

/**
 * The UI's views: their roles and artifact types, from the views' UI configuration customizations.
 */
public interface UIConfiguration {

    /** The views that are not hidden, by weight (0 last), then id. */
    Set<String> getViews();

    /** The roles that have a view. */
    Set<String> getRoles();

    /** The roles of the view. */
    Set<String> getRoles(String view);

    /** The views of the role, in view order. */
    List<String> getView(String role);

    /** The view's artifact types that the licence allows, sorted. */
    Set<String> getAvailableArtifactTypes(String view);

    /** The view's available artifact types and their subtypes, less the abstract ones. */
    Set<String> getAllAvailableArtifactTypes(String view);

    boolean isHidden(String view);
}
