// Stand-in for the host: compares a property of artifacts, or a part of it, with a value.
package com.hp.systinet.repository.criteria.filtering;

import com.hp.systinet.repository.sdm.ArtifactBase;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import standin.Users;

/**
 * A system property ({@code _deleted}, {@code _revisionTimestamp}, ...) or a property of the type;
 * with a sub-property, that part of its value (a category's {@code val}). A multiple property
 * matches when one of its values does. EQ: equal (null matches an empty value); LT: less; ILIKE:
 * equal in any case, where '%' stands for any text.
 */
public class PropertyFilter extends ArtifactFilter {
    /** How the property compares with the value. */
    public enum Operator { EQ, LT, ILIKE }

    private final String property;
    private final String subProperty;
    private final Object value;
    private final Operator operator;

    public PropertyFilter(String property, Object value) {
        this(property, null, value, Operator.EQ);
    }

    public PropertyFilter(String property, Object value, Operator operator) {
        this(property, null, value, operator);
    }

    public PropertyFilter(String property, String subProperty, Object value, Operator operator) {
        this.property = property;
        this.subProperty = subProperty;
        this.value = value;
        this.operator = operator;
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    protected boolean acceptsAlone(ArtifactBase artifact) {
        for (Object actual : values(artifact)) {
            if (subProperty != null && actual != null) {
                actual = call(actual, subProperty);
            }
            if (operator == Operator.EQ ? (value == null ? actual == null : value.equals(actual))
                    : operator == Operator.LT ? actual != null && ((Comparable) actual).compareTo(value) < 0
                    : Users.matches(String.valueOf(value), actual == null ? null : String.valueOf(actual), true)) {
                return true;
            }
        }
        return false;
    }

    private List<Object> values(ArtifactBase artifact) {
        List<Object> result = new ArrayList<Object>();
        if (property.startsWith("_")) {
            result.add(call(artifact, property));
        } else if (artifact.getArtifactDescriptor().getPropertyDescriptor(property).getPropertyCardinality().isMultiple()) {
            result.addAll(artifact.getMultiProperty(property));
        } else {
            result.add(artifact.getSingleProperty(property));
        }
        return result;
    }

    /** The value of the getter {@code get<name>} or {@code is<name>}. */
    static Object call(Object target, String name) {
        for (Method method : target.getClass().getMethods()) {
            String methodName = method.getName();
            if (method.getParameterTypes().length == 0
                    && (methodName.equalsIgnoreCase("get" + name) || methodName.equalsIgnoreCase("is" + name))) {
                try {
                    return method.invoke(target);
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        throw new IllegalArgumentException("No property " + name + " of " + target.getClass().getName());
    }
}
