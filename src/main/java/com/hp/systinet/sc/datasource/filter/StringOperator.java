package com.hp.systinet.sc.datasource.filter;

/**
 * Operators on text values: LIKE matches a pattern where '%' stands for any text.
 */
public enum StringOperator implements ValueOperator {
    LIKE
}
