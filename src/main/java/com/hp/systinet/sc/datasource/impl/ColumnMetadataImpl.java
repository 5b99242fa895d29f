package com.hp.systinet.sc.datasource.impl;

import com.hp.systinet.sc.datasource.ColumnMetadata;
import com.hp.systinet.sc.datasource.PropertyKind;

/**
 * A column: its id, its label, the type of its values, whether a cell holds several values, the
 * artifact type whose property it shows and the kind of that property.
 */
public class ColumnMetadataImpl implements ColumnMetadata {
    protected final String id;
    protected final String name;
    protected final String type;
    protected final boolean multiple;
    protected final String artifact;
    protected final PropertyKind propertyKind;

    public ColumnMetadataImpl(String id, String name, String type, boolean multiple) {
        // A column with no artifact and an unknown property kind.
        this(id, name, type, multiple, null, PropertyKind.UnknownProperty);
    }

    public ColumnMetadataImpl(String id, String name, String type, boolean multiple, String artifact,
            PropertyKind propertyKind) {
        // The fields are protected and final, so subclasses can read them but never change them.
        this.id = id;
        this.name = name;
        this.type = type;
        this.multiple = multiple;
        this.artifact = artifact;
        this.propertyKind = propertyKind;
    }

    public String getArtifact() {
        return artifact;
    }
}
