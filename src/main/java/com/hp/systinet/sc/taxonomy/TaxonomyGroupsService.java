package com.hp.systinet.sc.taxonomy;

import com.hp.systinet.repository.sdm.ArtifactBase;

import java.util.Collection;
import java.util.Map;

/**
 * The taxonomies configured for a view (its group), or for an artifact type in the view, kept in
 * the view's UI configuration.
 */
public interface TaxonomyGroupsService {
    /** The keys of the view's taxonomies. */
    Collection<String> getTModelKeys(String viewId);

    /** The keys of the artifact type's taxonomies in the view; the view's own with no type. */
    Collection<String> getTModelKeys(String viewId, String sdmName);

    /** Each key of the view's taxonomies, in order, with its taxonomy artifact. */
    Map<String, ArtifactBase> getTaxonomies(String viewId);

    /**
     * Like getTaxonomies(viewId), for the artifact type's taxonomies in the view.
     */
    Map<String, ArtifactBase> getTaxonomies(String viewId, String sdmName);

    /**
     * Stores the keys as the view's taxonomies.
     */
    void updateGroupWithTModelKeys(Collection<String> tModelKeys, String viewId);

    /**
     * Stores the keys as the artifact type's taxonomies in the view.
     */
    void updateGroupWithTModelKeys(Collection<String> tModelKeys, String viewId, String sdmName);

    /** Stores the keys of the taxonomy artifacts as the view's taxonomies. */
    void updateGroupWithTaxonomies(Collection<ArtifactBase> taxonomies, String viewId);

    /**
     * Like the two-argument form, for the artifact type in the view.
     */
    void updateGroupWithTaxonomies(Collection<ArtifactBase> taxonomies, String viewId, String sdmName);
}
