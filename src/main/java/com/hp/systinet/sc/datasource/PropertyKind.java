package com.hp.systinet.sc.datasource;

/**
 * Where the values of a column come from.
 */
public enum PropertyKind {
    /** A property of the row's bean. */
    BeanProperty
}
