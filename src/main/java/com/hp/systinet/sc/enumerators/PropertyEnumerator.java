package com.hp.systinet.sc.enumerators;

import com.hp.systinet.repository.sdm.desc.ArtifactDescriptor;
import com.hp.systinet.repository.sdm.desc.PropertyDescriptor;
import com.hp.systinet.sc.bulk.PropertyDescription;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * The SDM's properties as the UI offers them: plain properties, relations and system properties,
 * with their labels, overall and per artifact type.
 */
public interface PropertyEnumerator {
    /** The plain properties (no system, relation or deprecated ones), ordered by label. */
    Collection<PropertyDescription> getProperties();

    /** The plain property; null for no such property. */
    PropertyDescription getProperty(String sdmName);

    /**
     * The plain properties, the same set as getProperties, as a map.
     */
    Map<String, PropertyDescription> getPropertyMap();

    /**
     * The relations, which getProperties leaves out, as a map.
     */
    Map<String, PropertyDescription> getRelationsMap();

    /**
     * Without arguments, this gives the plain properties of every artifact type, listed per type.
     */
    Map<String, List<PropertyDescription>> getArtifactsProperties();

    /** The plain properties of the types, ordered by label. */
    List<PropertyDescription> getArtifactsProperties(Collection<String> sdmNames);

    /** The relations of the types, ordered by label. */
    List<PropertyDescription> getArtifactRelations(Collection<String> sdmNames);

    /** The plain properties of the types and of their concrete subtypes. */
    List<PropertyDescription> getExpandedArtifactsProperties(Collection<String> sdmNames);

    /** The types that have the property or relation. */
    List<ArtifactDescriptor> getArtifactsWithProperty(PropertyDescriptor property);

    /**
     * The system properties, which getProperties leaves out, as a map.
     */
    Map<String, PropertyDescription> getSystemPropertyMap();

    /** The system properties, ordered by label. */
    List<PropertyDescription> getArtifactSystemProperties();
}
