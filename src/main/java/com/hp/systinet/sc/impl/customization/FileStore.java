/*
 * Turns dotted property names into XML resource paths under a base path and loads their content
 * through CustomizationHelper.
 */
package com.hp.systinet.sc.impl.customization;

import com.hp.systinet.sc.customization.CustomizationHelper;
import com.hp.systinet.sc.customization.L10nCustomization;

public class FileStore {
    private String basePath;
    private String resourcePrefix;

    public String getProperty(String name) {
        String resourceName = getResourceName(name);
        return CustomizationHelper.getResourceAsString(resourceName);
    }

    public String[] getMultiProperty(String name) {
        String resourceName = getResourceName(name);
        return CustomizationHelper.getResourcesAsStrings(resourceName);
    }

    public void setBasePath(String basePath) {
        // Normalized to start and end with a slash, so a base of "conf" becomes "/conf/".
        if (!basePath.endsWith("/")) {
            basePath += "/";
        }
        if (!basePath.startsWith("/")) {
            basePath = "/" + basePath;
        }
        this.basePath = basePath;
    }

    public void setResourcePrefix(String resourcePrefix) {
        // A prefix gets a trailing dot, so "platform.ui" becomes "platform.ui.".
        if (resourcePrefix != null && !resourcePrefix.endsWith(".")) {
            resourcePrefix +=".";
        }
        this.resourcePrefix = resourcePrefix;
    }

    private String getResourceName(String name) {
        if (resourcePrefix != null) {
            // The name must start with the prefix and be longer than it, otherwise
            // IllegalArgumentException is thrown.
            if (!name.startsWith(resourcePrefix) || name.equals(resourcePrefix)) {
                throw new IllegalArgumentException(new L10nCustomization("ERROR_INVALID_PROPERTY_NAME_P2",
                        new String[] {name, resourcePrefix}).getString());
            }
            name = name.substring(resourcePrefix.length());
        }
        // Base "/conf/" with prefix "platform.ui." maps "platform.ui.customization.data.x" to
        // "/conf/customization/data/x.xml".
        return basePath + name.replaceAll("\\.", "/") + ".xml";
    }
}
