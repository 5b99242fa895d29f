package com.hp.systinet.sc.datasource;

/**
 * What a column's values are: a bean's property, an SDM property or a part of one, or unknown.
 */
public enum PropertyKind {
    /**
     * UnknownProperty covers a column that is none of the other kinds.
     */
    BeanProperty, ModelProperty, ModelSubProperty, UnknownProperty
}
