/*
 * Presents several cleaner configurations as a single one. Each key is routed to the configuration
 * that registered it. Listing names, reading all values and resetting all fan out over every
 * configuration in injection order. init must run after the list is injected and before any keyed
 * get or set, because it fills the key-to-configuration map those calls use.
 */
package com.hp.systinet.sc.impl.report.cleaner;

import com.hp.systinet.lang.Pair;
import com.hp.systinet.sc.cleaner.CleanerConfiguration;
import com.hp.systinet.sc.report.cleaner.ReportCleanupConfiguration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class ReportCleanupConfigurationImpl implements ReportCleanupConfiguration {

    private List<CleanerConfiguration> cleanerConfigurations;
    /**
     * Filled only by init, from each configuration's property names at that moment.
     */
    private Map<String, CleanerConfiguration> cleanerConfigurationMap = new HashMap<String, CleanerConfiguration>();

    @Autowired
    @Qualifier("ReportCleanup")
    public void setCleanerConfigurations(List<CleanerConfiguration> cleanerConfigurations) {
        this.cleanerConfigurations = cleanerConfigurations;
    }

    public void init() {
        for (CleanerConfiguration cleanerConfiguration : cleanerConfigurations) {
            List<String> propertyNames = cleanerConfiguration.getPropertyNames();
            for (String propertyName : propertyNames) {
                // If two configurations register the same name, the later one in the list receives
                // the route, while getPropertyNames still lists the name twice.
                cleanerConfigurationMap.put(propertyName, cleanerConfiguration);
            }
        }
    }

    /**
     * Writes go only to the owning configuration; an unregistered key throws.
     */
    public <T> void setProperty(String key, T value) {
        CleanerConfiguration cleanerConfiguration = lookupCleanerConfiguration(key);
        cleanerConfiguration.setProperty(key, value);
    }

    public <T> T getProperty(String key) {
        CleanerConfiguration cleanerConfiguration = lookupCleanerConfiguration(key);
        return cleanerConfiguration.getProperty(key);
    }

    /**
     * A new list is built on every call, and duplicates across configurations are kept.
     */
    public List<String> getPropertyNames() {
        List<String> propertyNames = new ArrayList<String>();
        for (CleanerConfiguration cleanerConfiguration : cleanerConfigurations) {
            propertyNames.addAll(cleanerConfiguration.getPropertyNames());
        }
        return propertyNames;
    }

    public List<Pair<String, Object>> getProperties() {
        List<Pair<String, Object>> properties = new ArrayList<Pair<String, Object>>();
        for (CleanerConfiguration cleanerConfiguration : cleanerConfigurations) {
            properties.addAll(cleanerConfiguration.getProperties());
        }
        return properties;
    }

    public void resetProperties() {
        for (CleanerConfiguration cleanerConfiguration : cleanerConfigurations) {
            cleanerConfiguration.resetProperties();
        }
    }

    /**
     * Unknown keys, including every key requested before init, fail with an
     * IllegalArgumentException that has no message.
     */
    private CleanerConfiguration lookupCleanerConfiguration(String key) {
        CleanerConfiguration cleanerConfiguration = cleanerConfigurationMap.get(key);
        if (cleanerConfiguration == null) {
            throw new IllegalArgumentException();
        }
        return cleanerConfiguration;
    }
}
