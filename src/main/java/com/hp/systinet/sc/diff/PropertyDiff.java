package com.hp.systinet.sc.diff;

import com.hp.systinet.platform.diff.DiffApi.ArtifactChangeType;
import com.hp.systinet.repository.sdm.properties.PropertyValue;

/**
 * One side of a property's difference: how it changed and its value on this side (null when it has none).
 */
public class PropertyDiff {
    private final ArtifactChangeType changeType;
    /**
     * Null when this side has no value. The change type still says how the property changed.
     */
    private final PropertyValue value;

    public PropertyDiff(ArtifactChangeType changeType, PropertyValue value) {
        this.changeType = changeType;
        this.value = value;
    }

    public ArtifactChangeType getChangeType() {
        return changeType;
    }

    public PropertyValue getValue() {
        return value;
    }
}
