/*
 * Reads, writes, removes and lists customization properties through a configuration facade. USER
 * scope maps to the current scope and any other scope to the domain named topLevelDomain. Without
 * a facade, reads return null or an empty array and writes do nothing.
 */
package com.hp.systinet.sc.impl.customization;

import com.hp.systinet.configuration.ConfigurationFacade;
import com.hp.systinet.configuration.ScopeFactory;
import com.hp.systinet.configuration.scope.Scope;
import com.hp.systinet.sc.customization.CustomizationScope;

import java.util.Set;

/**
 * Represents customization property list stored in DB.
 */
public class DatabaseStore {
    private ConfigurationFacade dbConfiguration;
    private ScopeFactory scopeFactory;

    public void setDbConfiguration(ConfigurationFacade dbConfiguration) {
        this.dbConfiguration = dbConfiguration;
    }

    public void setScopeFactory(ScopeFactory scopeFactory) {
        this.scopeFactory = scopeFactory;
    }    

    public String getProperty(String name, CustomizationScope scope) {
        if (dbConfiguration == null) {
            // Returning null here makes DataCache fall back to file-based defaults.
            return null;
        }
        return (String)dbConfiguration.getProperty(getScope(scope), name);
    }

    public void setProperty(String name, String value, CustomizationScope scope) {
        if (dbConfiguration == null) {
            return;
        }
        dbConfiguration.setProperty(getScope(scope), name, value);
    }

    public void removeProperty(String name, CustomizationScope scope) {
        if (dbConfiguration == null) {
            return;
        }
        dbConfiguration.removeProperty(getScope(scope), name);
    }

    public String[] listProperties(String namePrefix, CustomizationScope scope) {
        if (dbConfiguration == null) {
            return new String[0];
        }
        // A null prefix lists the platform.ui.preferences. properties instead.
        Set propertyNames = dbConfiguration.listProperties(getScope(scope), namePrefix != null ? namePrefix : "platform.ui.preferences.");
        return (String[])propertyNames.toArray(new String[propertyNames.size()]);
    }

    private Scope getScope(CustomizationScope scope) {
        if (CustomizationScope.USER.equals(scope)) {
            // Any value other than USER, including null, falls through to the top-level domain
            // scope.
            return scopeFactory.getCurrentScope();
        }
        return scopeFactory.getDomainScope("topLevelDomain");
    }    

}
