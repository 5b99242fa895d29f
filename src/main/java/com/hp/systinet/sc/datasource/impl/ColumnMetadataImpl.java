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

    public ColumnMetadataImpl(String id, String name, String type, boolean multiple) {
        this.id = id;
        this.name = name;
        this.type = type;
        this.multiple = multiple;
    }

    /** The source of the column's values. */
    protected PropertyKind propertyKind;

    /** A column whose values come from a source of the kind. */
    public ColumnMetadataImpl(String id, String name, String type, boolean multiple, String labelKey, PropertyKind propertyKind) {
        this(id, name, type, multiple);
        this.propertyKind = propertyKind;
    }
}
