/*
 * Builds, once at startup, an in-memory catalog of property descriptions from the property and
 * artifact registries and answers lookups from it. afterPropertiesSet sorts non-deprecated
 * descriptors into three maps (system, relationship, ordinary property), then walks each artifact
 * type to record which ordinary properties and relationships it has and to settle each entry's
 * cardinality and representative descriptor. The query methods only read these maps, so
 * afterPropertiesSet must run after the setters have injected the registries and resolvers and
 * before any query method is called.
 */
package com.hp.systinet.sc.impl.enumerators;

import com.hp.systinet.repository.sdm.ArtifactRegistry;
import com.hp.systinet.repository.sdm.PropertyRegistry;
import com.hp.systinet.repository.sdm.SdmUiLabelResolver;
import com.hp.systinet.repository.sdm.desc.ArtifactDescriptor;
import com.hp.systinet.repository.sdm.desc.Cardinality;
import com.hp.systinet.repository.sdm.desc.PropertyDescriptor;
import com.hp.systinet.sc.ArtifactTypeHelper;
import com.hp.systinet.sc.bulk.PropertyDescription;
import com.hp.systinet.sc.enumerators.PropertyEnumerator;
import com.hp.systinet.sc.util.LabelResolver;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.InitializingBean;

/**
 * Retrieves the properties' description.
 */
public class PropertyEnumeratorImpl implements InitializingBean, PropertyEnumerator, com.hp.systinet.sc.datasource.PropertyEnumerator {
    private PropertyRegistry propertyRegistry;
    private ArtifactRegistry artifactRegistry;
    private SdmUiLabelResolver sdmLabelResolver;
    private LabelResolver labelResolver;
    private ArtifactTypeHelper artifactTypeHelper;
    /**
     * Keyed by SDM name; a non-deprecated descriptor is placed in exactly one of propertyMap,
     * systemProps and relationsMap.
     */
    private Map<String, PropertyDescription> propertyMap;
    private Map<String, PropertyDescription> systemProps;
    private Map<String, PropertyDescription> relationsMap;
    /**
     * Ordinary properties only, sorted once when the catalog is built.
     */
    private List<PropertyDescription> sortedProperties;
    /**
     * Per artifact type SDM name, the ordinary property descriptions that type declares.
     */
    private Map<String, List<PropertyDescription>> artifactsProperties;
    /**
     * Per artifact type SDM name, the relationship descriptions that type declares.
     */
    private Map<String, List<PropertyDescription>> relationProperties;

    public void afterPropertiesSet() throws Exception {
        propertyMap = new HashMap<String, PropertyDescription>();
        relationsMap = new HashMap<String, PropertyDescription>();
        systemProps = new HashMap<String, PropertyDescription>();
        artifactsProperties = new HashMap<String, List<PropertyDescription>>();
        relationProperties = new HashMap<String, List<PropertyDescription>>();

        List<PropertyDescriptor> allProps = propertyRegistry.enumeratePropertyDescriptors();

        for (PropertyDescriptor prop : allProps) {
            if (!prop.isDeprecated()) {
                PropertyDescription holder = new PropertyDescription();
                holder.setProperty(prop);
                if (!prop.isSystemProperty()) {
                    // Non-system properties take both label and description from the SDM label
                    // resolver; system properties get only a label, from the other resolver.
                    holder.setDescription(sdmLabelResolver.getPropertyDescription(prop.getSdmName()));
                    holder.setLabel(sdmLabelResolver.getPropertyLabel(prop.getSdmName()));
                } else {
                    holder.setLabel(labelResolver.getPropertyLabel(prop.getSdmName()));
                }
                // Every entry starts as single optional; the artifact pass below raises it to
                // multiple optional when any artifact holds the property as a collection, and
                // never lowers it again.
                holder.setCardinality(Cardinality.SINGLE_OPTIONAL);
                if (prop.isSystemProperty()) {
                    systemProps.put(prop.getSdmName(), holder);
                } else {
                    if (prop.isRelationship()) {
                        relationsMap.put(prop.getSdmName(), holder);
                    } else {
                        propertyMap.put(prop.getSdmName(), holder);
                    }
                }
            }
        }
        List<ArtifactDescriptor> artifacts = artifactRegistry.enumerateArtifactDescriptors();
        for (ArtifactDescriptor artifact : artifacts) {
            // Both lists are created for every artifact type, even one with no matching
            // properties, so a lookup by a registered type never gets null.
            artifactsProperties.put(artifact.getSdmName(), new ArrayList<PropertyDescription>());
            relationProperties.put(artifact.getSdmName(), new ArrayList<PropertyDescription>());
            List<PropertyDescriptor> artifactProperties = artifact.enumerateProperties();
            for (PropertyDescriptor artifactProperty : artifactProperties) {
                String sdmName = artifactProperty.getSdmName();
                PropertyDescription holder = null;
                if (propertyMap.containsKey(sdmName)) {
                    holder = propertyMap.get(sdmName);
                    artifactsProperties.get(artifact.getSdmName()).add(holder);
                    // if any artifact holds the property as a collection, use multiple cardinality for it
                    if (isMultipleCardinality(artifactProperty.getPropertyCardinality())) {
                        holder.setCardinality(Cardinality.MULTIPLE_OPTIONAL);
                    }
                }
                if (relationsMap.containsKey(sdmName)) {
                    holder = relationsMap.get(sdmName);
                    relationProperties.get(artifact.getSdmName()).add(holder);
                }
                // System properties are not added to any per-artifact list; only their
                // representative descriptor may be replaced below.
                if (systemProps.containsKey(sdmName)) {
                    holder = systemProps.get(sdmName);
                }

                if (holder != null) {

                    Cardinality card = holder.getProperty().getPropertyCardinality();
                    if (card == null) {
                        // no cardinality set -> using the artifact's descriptor
                        holder.setProperty(artifactProperty);
                        continue;
                    }

                    // Chooses the artifact descriptor whose cardinality agrees with the aggregated
                    // one. Example: property p is single on type A and multiple on type B, and the
                    // registry descriptor is single. At A nothing changes; at B the cardinality is
                    // first raised, then all three tests of the first branch hold and B's
                    // descriptor replaces it; a later single type C changes nothing, since the
                    // aggregate is now multiple. The second branch covers a multiple registry
                    // descriptor while every type seen so far is single.
                    if (isMultipleCardinality(artifactProperty.getPropertyCardinality()) && isMultipleCardinality(holder.getCardinality()) && isSingleCardinality(holder.getProperty().getPropertyCardinality())) {
                        // prefer a descriptor with multiple cardinality
                        holder.setProperty(artifactProperty);
                    } else if (isSingleCardinality(artifactProperty.getPropertyCardinality()) && isSingleCardinality(holder.getCardinality()) && isMultipleCardinality(holder.getProperty().getPropertyCardinality())) {
                        // if any artifact with single cardinality we use that
                        holder.setProperty(artifactProperty);
                    }
                }
            }
        }
        // System and relationship entries are left out; the sort uses PropertyDescription's
        // natural ordering.
        sortedProperties = new ArrayList<PropertyDescription>(propertyMap.values());
        Collections.sort(sortedProperties);
    }

    private boolean isMultipleCardinality(Cardinality card) {
        return card == Cardinality.MULTIPLE_OPTIONAL || card == Cardinality.MULTIPLE_REQUIRED;
    }

    private boolean isSingleCardinality(Cardinality card) {
        return card == Cardinality.SINGLE_OPTIONAL || card == Cardinality.SINGLE_REQUIRED;
    }

    /**
     * A read-only view of the list sorted at startup.
     */
    public Collection<PropertyDescription> getProperties() {
        return Collections.unmodifiableCollection(sortedProperties);
    }

    public void setPropertyRegistry(PropertyRegistry propertyRegistry) {
        this.propertyRegistry = propertyRegistry;
    }

    public void setArtifactRegistry(ArtifactRegistry artifactRegistry) {
        this.artifactRegistry = artifactRegistry;
    }

    public void setSdmLabelResolver(SdmUiLabelResolver sdmLabelResolver) {
        this.sdmLabelResolver = sdmLabelResolver;
    }

    public void setLabelResolver(LabelResolver labelResolver) {
        this.labelResolver = labelResolver;
    }

    /**
     * Looks only among ordinary properties, so a system or relationship name yields null.
     */
    public PropertyDescription getProperty(String sdmName) {
        return propertyMap.get(sdmName);
    }

    /**
     * Returns null when no ordinary property has that name; otherwise the representative
     * descriptor chosen during afterPropertiesSet.
     */
    public PropertyDescriptor getPropertyDescriptor(String sdmName) {
        PropertyDescriptor retVal = null;
        PropertyDescription propertyDescription = getProperty(sdmName);
        if (propertyDescription != null) {
            retVal = propertyDescription.getProperty();
        }
        return retVal;
    }

    public Map<String, PropertyDescription> getPropertyMap() {
        return Collections.unmodifiableMap(propertyMap);
    }

    public Map<String, PropertyDescription> getRelationsMap() {
        return Collections.unmodifiableMap(relationsMap);
    }

    public Map<String, List<PropertyDescription>> getArtifactsProperties() {
        return Collections.unmodifiableMap(artifactsProperties);
    }

    /**
     * Unions the property lists of the given types, keeping a description shared by several types
     * once, and returns them sorted. Each name must be a registered artifact type: for an unknown
     * name get returns null and addAll throws NullPointerException.
     */
    public List<PropertyDescription> getArtifactsProperties(Collection<String> sdmNames) {
        Set<PropertyDescription> holdersSet = new HashSet<PropertyDescription>();
        for (String sdmName : sdmNames) {
            holdersSet.addAll(artifactsProperties.get(sdmName));
        }
        List<PropertyDescription> holders = new ArrayList<PropertyDescription>(holdersSet);
        Collections.sort(holders);
        return holders;
    }

    /**
     * Keeps the sorted order of getArtifactsProperties, one descriptor per description.
     */
    public List<PropertyDescriptor> getArtifactsPropertyDescriptors(Collection<String> sdmNames) {
        List<PropertyDescription> propertyDescriptions = getArtifactsProperties(sdmNames);
        List<PropertyDescriptor> retVal = new ArrayList<PropertyDescriptor>(propertyDescriptions.size());

        for (PropertyDescription propertyDescription : propertyDescriptions) {
            retVal.add(propertyDescription.getProperty());
        }
        return retVal;
    }

    /**
     * Same union and sort as getArtifactsProperties but over relationships, with the same
     * requirement that every name be a registered type.
     */
    public List<PropertyDescription> getArtifactRelations(Collection<String> sdmNames) {
        Set<PropertyDescription> holdersSet = new HashSet<PropertyDescription>();
        for (String sdmName : sdmNames) {
            holdersSet.addAll(relationProperties.get(sdmName));
        }
        List<PropertyDescription> holders = new ArrayList<PropertyDescription>(holdersSet);
        Collections.sort(holders);
        return holders;
    }

    /**
     * Abstract type names are expanded by the helper first, so artifactTypeHelper must have been
     * set for this call.
     */
    public List<PropertyDescription> getExpandedArtifactsProperties(Collection<String> sdmNames) {
        Collection<String> expandedSdmNames = artifactTypeHelper.expandAbstractArtifactTypes(sdmNames);
        return getArtifactsProperties(expandedSdmNames);
    }

    public void setArtifactTypeHelper(ArtifactTypeHelper artifactTypeHelper) {
        this.artifactTypeHelper = artifactTypeHelper;
    }

    /**
     * Searches every artifact type's ordinary and relationship lists for a description with the
     * same SDM name as property. The result follows HashMap key order, which is not defined, and a
     * system property never matches because it is in neither list.
     */
    public List<ArtifactDescriptor> getArtifactsWithProperty(PropertyDescriptor property) {
        List<ArtifactDescriptor> result = new ArrayList<ArtifactDescriptor>();
        Set<String> keySet = artifactsProperties.keySet();
        for (Iterator<String> iterator = keySet.iterator(); iterator.hasNext();) {
            String key = iterator.next();
            List<PropertyDescription> propertyList = artifactsProperties.get(key);
            List<PropertyDescription> relationList = relationProperties.get(key);
            List<PropertyDescription> list = new LinkedList<PropertyDescription>();
            if (propertyList != null) {
                list.addAll(propertyList);
            }
            if (relationList != null) {
                list.addAll(relationList);
            }
            if (contains(list, property)) {
                result.add(artifactRegistry.getArtifactDescriptor(key));
            }
        }
        return result;
    }

    /**
     * Matches by SDM name rather than identity, so a descriptor taken from another artifact type
     * still counts.
     */
    private boolean contains(List<PropertyDescription> list, PropertyDescriptor property) {
        if (list == null) {
            return false;
        }

        for (PropertyDescription propertyDescription : list) {
            if (propertyDescription.getProperty().getSdmName().equals(property.getSdmName())) {
                return true;
            }
        }

        return false;
    }

    public Map<String, PropertyDescription> getSystemPropertyMap() {
        return Collections.unmodifiableMap(systemProps);
    }

    /**
     * A fresh sorted copy on each call; changing the returned list does not affect the map.
     */
    public List<PropertyDescription> getArtifactSystemProperties() {
        List<PropertyDescription> holders = new ArrayList<PropertyDescription>(systemProps.values());
        Collections.sort(holders);
        return holders;
    }
}
