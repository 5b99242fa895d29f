package com.hp.systinet.sc.datasource.impl;

import com.hp.systinet.sc.datasource.ColumnMetadata;
import com.hp.systinet.sc.datasource.PropertyKind;

/**
 * A column: its id, its label, the type of its values, and whether a cell holds several values.
 */
public class ColumnMetadataImpl implements ColumnMetadata {
    protected final String id;
    protected final String name;
    protected final String type;
    protected final boolean multiple;
    protected final String caption;
    protected final PropertyKind propertyKind;

    public ColumnMetadataImpl(String id, String name, String type, boolean multiple) {
        this(id, name, type, multiple, null, PropertyKind.UnknownProperty);
    }

    /** A column with its caption (null: the name) and what kind of property it shows. */
    public ColumnMetadataImpl(String id, String name, String type, boolean multiple, String caption, PropertyKind propertyKind) {
        this.id = id;
        this.name = name;
        this.type = type;
        this.multiple = multiple;
        this.caption = caption;
        this.propertyKind = propertyKind;
    }
}
