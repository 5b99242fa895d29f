package com.hp.systinet.sc.cleaner;

import com.hp.systinet.lang.Pair;

import java.util.List;

/**
 * Settings of a cleaner: named values, each with a default until it is set.
 */
public interface CleanerConfiguration {
    <T> void setProperty(String key, T value);

    <T> T getProperty(String key);

    /**
     * The names that getProperty and setProperty take.
     */
    List<String> getPropertyNames();

    /** Each property's name and current value. */
    List<Pair<String, Object>> getProperties();

    /** Sets each property back to its default. */
    void resetProperties();
}
