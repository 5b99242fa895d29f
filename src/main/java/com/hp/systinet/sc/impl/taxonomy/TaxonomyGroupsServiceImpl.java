/*
 * Reads and writes the taxonomy keys configured for a UI view, either for the whole view or for
 * one artifact type, through a UIConfigurationEditor, and resolves those keys to taxonomy
 * artifacts through EnhancedTaxonomyService. Each two-argument overload passes a null type name,
 * which selects the view-wide list. Updates taking artifacts turn them into keys through
 * TaxonomyService and then follow the same path as key updates, ending in saveConfiguration. All
 * three services arrive by setters and must be set before use.
 */
package com.hp.systinet.sc.impl.taxonomy;

import com.hp.systinet.annotation.NotNull;
import com.hp.systinet.annotation.Nullable;
import com.hp.systinet.repository.TaxonomyService;
import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.sc.configuration.UIConfigurationEditor;
import com.hp.systinet.sc.configuration.ViewConfiguration;
import com.hp.systinet.sc.taxonomy.EnhancedTaxonomyService;
import com.hp.systinet.sc.taxonomy.TaxonomyGroupsService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * Implementation of a TaxonomyGroupsService
 */
public class TaxonomyGroupsServiceImpl implements TaxonomyGroupsService {
    private TaxonomyService taxonomyService;
    private EnhancedTaxonomyService enhancedTaxonomyService;
    private UIConfigurationEditor configEditor;


    /**
     * {@inheritDoc}
     */
    @Nullable
    public Collection<String> getTModelKeys(String viewId) {
        return getTModelKeys(viewId, null);
    }

    /**
     * {@inheritDoc}
     */
    @Nullable
    public Collection<String> getTModelKeys(String viewId, String sdmName) {
        // A null or empty type name reads the view-wide list; any other name reads the list
        // configured for that artifact type.
        ViewConfiguration viewConfiguration = configEditor.getConfiguration(viewId);

        // get view's configured taxonomies
        if (!StringUtils.isEmpty(sdmName))
            return viewConfiguration.getArtifactTaxonomies(sdmName);

        return viewConfiguration.getTaxonomies();
    }

    @NotNull
    public Map<String, ArtifactBase> getTaxonomies(String viewId) {

        return getTaxonomies(viewId, null);
    }

    @NotNull
    public Map<String, ArtifactBase> getTaxonomies(String viewId, String sdmName) {
        // get TModels
        Collection<String> tModelKeys = getTModelKeys(viewId, sdmName);
        // LinkedHashMap keeps the configured key order; a repeated key keeps one entry, and a key
        // with no matching artifact maps to whatever the service returns, null for
        // EnhancedTaxonomyServiceImpl.
        Map<String, ArtifactBase> artifacts = new LinkedHashMap<String, ArtifactBase>();
        // map to appropriate Artifacts
        if (tModelKeys != null) {
            for (String tModelKey : tModelKeys) {
                artifacts.put(tModelKey,
                        enhancedTaxonomyService.getTaxonomyArtifact(tModelKey));
            }
        }
        return artifacts;
    }

    public void updateGroupWithTModelKeys(Collection<String> tModelKeys, String viewId) {
        updateGroupWithTModelKeys(tModelKeys, viewId, null);
    }

    /**
     * Replaces, rather than merges, the view-wide or per-type list with a fresh ArrayList copy of
     * the keys, chosen by the same type-name rule as reading, and saves the view configuration at
     * once.
     */
    public void updateGroupWithTModelKeys(Collection<String> tModelKeys, String viewId, String sdmName) {
        ViewConfiguration viewConfig = configEditor.getConfiguration(viewId);
        // set artifacts ->create list
        ArrayList<String> list = new ArrayList<String>(tModelKeys);

        // update configured taxonomies assoc. with SC instance
        if (!StringUtils.isEmpty(sdmName))
            viewConfig.setArtifactTaxonomies(sdmName, list);
        else
            viewConfig.setTaxonomies(list);

        configEditor.saveConfiguration(viewConfig);
    }


    /**
     * {@inheritDoc}
     */
    public void updateGroupWithTaxonomies(Collection<ArtifactBase> taxonomies, String viewId)
    {
        updateGroupWithTaxonomies(taxonomies, viewId, null);
    }


    /**
     * {@inheritDoc}
     */
    public void updateGroupWithTaxonomies(Collection<ArtifactBase> taxonomies, String viewId, String sdmName)
    {
        // Keys are collected in the order the artifacts are iterated, each resolved from the
        // artifact's uuid, so the saved list follows the caller's collection order.
        Collection<String> tModelKeys = new LinkedList<String>();
        for(ArtifactBase taxonomy : taxonomies)
            tModelKeys.add(taxonomyService.getTaxonomyArtifactKey(taxonomy.get_uuid()));
        updateGroupWithTModelKeys(tModelKeys, viewId, sdmName);
    }

    public void setTaxonomyService(TaxonomyService taxonomyService) {
        this.taxonomyService = taxonomyService;
    }

    public void setEnhancedTaxonomyService(EnhancedTaxonomyService enhancedTaxonomyService) {
        this.enhancedTaxonomyService = enhancedTaxonomyService;
    }

    public void setConfigEditor(UIConfigurationEditor configEditor) {
        this.configEditor = configEditor;
    }
}
