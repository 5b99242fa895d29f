package com.hp.systinet.sc.datasource;

/**
 * What a result's column shows: a property of the model, a part of one, a bean's property, or something else.
 */
public enum PropertyKind {
    ModelProperty, ModelSubProperty, BeanProperty, UnknownProperty
}
