/*
 * Plain bean describing one kind of customization: schema path, label, default document path and
 * the names of the components that use it, all filled through setters.
 */
package com.hp.systinet.sc.customization;

import java.util.HashSet;
import java.util.Set;

/**
 * A kind of customization: its schema, label, default document and the UI components that use it.
 */
public class CustomizationType {
    private String xsdPath;
    private String label;
    private String defaultXmlPath;
    /**
     * Starts as an empty mutable set, so getComponentNames is not null unless
     * setComponentNames(null) is called. Callers may add names to the returned set directly.
     */
    private Set<String> componentNames = new HashSet<String>();

    public String getXsdPath() {
        return xsdPath;
    }

    public void setXsdPath(String xsdPath) {
        this.xsdPath = xsdPath;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getDefaultXmlPath() {
        return defaultXmlPath;
    }

    public void setDefaultXmlPath(String defaultXmlPath) {
        this.defaultXmlPath = defaultXmlPath;
    }

    public Set<String> getComponentNames() {
        return componentNames;
    }

    public void setComponentNames(Set<String> componentNames) {
        // Keeps the given set itself, not a copy.
        this.componentNames = componentNames;
    }
}
