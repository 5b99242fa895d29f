package com.hp.systinet.sc.report.cleaner;

import com.hp.systinet.lang.Pair;

import java.util.List;

/**
 * The settings of all report cleaners together; an unknown name gives IllegalArgumentException.
 */
public interface ReportCleanupConfiguration {
    <T> void setProperty(String key, T value);

    <T> T getProperty(String key);

    /**
     * The only names that setProperty and getProperty accept.
     */
    List<String> getPropertyNames();

    List<Pair<String, Object>> getProperties();

    /**
     * Returns every property to its default value.
     */
    void resetProperties();
}
