/*
 * Holds the report cleaner's settings. The constructor registers one Long property, the reports
 * time-to-live, with its default. Every other method passes straight through to the inherited
 * property store, so the class mainly fixes which key exists.
 */
package com.hp.systinet.sc.impl.report.cleaner;

import com.hp.systinet.lang.Pair;
import com.hp.systinet.sc.cleaner.AbstractCleanerConfiguration;
import com.hp.systinet.sc.cleaner.CleanerConfiguration;

import java.util.List;

public class ReportCleanerConfiguration extends AbstractCleanerConfiguration implements CleanerConfiguration {
    public ReportCleanerConfiguration() {
        // Registering the key here is what lets the base store accept it and list it in
        // getPropertyNames.
        registerProperty(ReportCleanerConstants.REPORTS_TTL, Long.class, ReportCleanerConstants.REPORTS_TTL_DEFAULT);
    }

    public <T> void setProperty(String key, T value) {
        super.setProperty(key, value);
    }

    public <T> T getProperty(String key) {
        return super.getProperty(key);  
    }

    public List<String> getPropertyNames() {
        return super.getRegisteredProperties();
    }

    public List<Pair<String, Object>> getProperties() {
        return super.getProperties();
    }

    public void resetProperties() {
        super.resetProperties();
    }
}
