package com.hp.systinet.sc.cleaner;

import com.hp.systinet.lang.Pair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the values of the properties a subclass registers; a property has its default until it is set.
 */
public abstract class AbstractCleanerConfiguration {
    /**
     * Linked, so registration order is the order getRegisteredProperties and getProperties report.
     */
    private final Map<String, Object> defaults = new LinkedHashMap<String, Object>();
    private final Map<String, Class<?>> types = new HashMap<String, Class<?>>();
    private final Map<String, Object> values = new HashMap<String, Object>();

    /** Registers a property of the type with its default value. */
    protected void registerProperty(String name, Class<?> type, Object defaultValue) {
        // Registering a name again replaces its default and type; a value already set stays.
        defaults.put(name, defaultValue);
        types.put(name, type);
    }

    /** Sets a registered property; IllegalArgumentException for another name or a value of another type. */
    protected <T> void setProperty(String key, T value) {
        // Null skips the type check, so any registered property can be set to null.
        if (!defaults.containsKey(key) || (value != null && !types.get(key).isInstance(value))) {
            throw new IllegalArgumentException(key + " = " + value);
        }
        values.put(key, value);
    }

    /** The value of a registered property; IllegalArgumentException for another name. */
    @SuppressWarnings("unchecked")
    protected <T> T getProperty(String key) {
        if (!defaults.containsKey(key)) {
            throw new IllegalArgumentException(key);
        }
        // containsKey rather than a null test: a property set to null returns null, not its
        // default.
        return (T) (values.containsKey(key) ? values.get(key) : defaults.get(key));
    }

    protected List<String> getRegisteredProperties() {
        return new ArrayList<String>(defaults.keySet());
    }

    protected List<Pair<String, Object>> getProperties() {
        List<Pair<String, Object>> result = new ArrayList<Pair<String, Object>>();
        for (String name : defaults.keySet()) {
            result.add(new Pair<String, Object>(name, getProperty(name)));
        }
        return result;
    }

    protected void resetProperties() {
        // Drops set values only; registrations and defaults remain, so each property reads its
        // default again.
        values.clear();
    }
}
