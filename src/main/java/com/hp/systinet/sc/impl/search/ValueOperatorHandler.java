/*
 * Converts filter value operators to and from their text form for a Castor field mapping: on
 * marshalling the operator becomes its toString text, and on unmarshalling that text is matched
 * back against each known operator constant's toString.
 */
package com.hp.systinet.sc.impl.search;

import com.hp.systinet.sc.datasource.filter.BooleanOperator;
import com.hp.systinet.sc.datasource.filter.CategoryOperator;
import com.hp.systinet.sc.datasource.filter.DateOperator;
import com.hp.systinet.sc.datasource.filter.GenericOperator;
import com.hp.systinet.sc.datasource.filter.NumberOperator;
import com.hp.systinet.sc.datasource.filter.StringOperator;
import com.hp.systinet.sc.datasource.filter.ValueOperator;

import org.exolab.castor.mapping.GeneralizedFieldHandler;

public class ValueOperatorHandler extends GeneralizedFieldHandler {

    /**
     * Produces the text written out for an operator field; anything that is not a GenericOperator
     * instance, including null, yields null.
     */
    public Object convertUponGet(Object value) {
        String retVal = null;
        if (value instanceof GenericOperator)
            retVal = value.toString();
        return retVal;
    }

    /**
     * Every check runs with no early return, so if two constants share the same toString text, the
     * last matching check below decides the result; reordering these checks can change which
     * operator comes back.
     */
    public Object convertUponSet(Object value) {
        Object o = null;

        if (StringOperator.EQUALS.toString().equals(value))
            o = StringOperator.EQUALS;
        if (StringOperator.LIKE.toString().equals(value))
            o = StringOperator.LIKE;

        if (DateOperator.BETWEEN.toString().equals(value))
            o = DateOperator.BETWEEN;
        if (DateOperator.EQUALS.toString().equals(value))
            o = DateOperator.EQUALS;
        if (DateOperator.LESS.toString().equals(value))
            o = DateOperator.LESS;
        if (DateOperator.LESS_OR_EQUAL.toString().equals(value))
            o = DateOperator.LESS_OR_EQUAL;
        if (DateOperator.MORE.toString().equals(value))
            o = DateOperator.MORE;
        if (DateOperator.MORE_OR_EQUAL.toString().equals(value))
            o = DateOperator.MORE_OR_EQUAL;

        if (CategoryOperator.CONTAINS.toString().equals(value))
            o = CategoryOperator.CONTAINS;
        if (CategoryOperator.CONTAINS_CASE_INSENSITIVE.toString().equals(value))
            o = CategoryOperator.CONTAINS_CASE_INSENSITIVE;
        if (CategoryOperator.NOT_CONTAINS.toString().equals(value))
            o = CategoryOperator.NOT_CONTAINS;

        if (BooleanOperator.EQUALS.toString().equals(value))
            o = BooleanOperator.EQUALS;
        if (BooleanOperator.NOT_EQUALS.toString().equals(value))
            o = BooleanOperator.NOT_EQUALS;

        if (NumberOperator.BETWEEN.toString().equals(value))
            o = NumberOperator.BETWEEN;
        if (NumberOperator.EQUALS.toString().equals(value))
            o = NumberOperator.EQUALS;
        if (NumberOperator.LESS.toString().equals(value))
            o = NumberOperator.LESS;
        if (NumberOperator.LESS_OR_EQUAL.toString().equals(value))
            o = NumberOperator.LESS_OR_EQUAL;
        if (NumberOperator.MORE.toString().equals(value))
            o = NumberOperator.MORE;
        if (NumberOperator.MORE_OR_EQUAL.toString().equals(value))
            o = NumberOperator.MORE_OR_EQUAL;

        // A string that matches none of the checks, or a null value, leaves the result null.
        if (GenericOperator.IS_NULL.toString().equals(value))
            o = GenericOperator.IS_NULL;

        return o;
    }

    /**
     * Tells Castor the converted field holds a ValueOperator, the common type of the constants
     * returned by convertUponSet.
     */
    @Override
    public Class getFieldType() {
        return ValueOperator.class;
    }
}
