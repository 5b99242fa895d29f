package com.hp.systinet.sc.enumerators;

import com.hp.systinet.sc.bulk.PropertyDescription;

import java.util.List;
import java.util.Map;

/**
 * The virtual properties that DQL offers besides the SDM's (such as {@code _isFavorite}), with their labels.
 */
public interface VirtualPropertyEnumerator {
    /** The virtual properties, ordered by label. */
    List<PropertyDescription> getArtifactVirtualProperties();

    /** The virtual properties by name. */
    Map<String, PropertyDescription> getVirtualPropertyMap();
}
