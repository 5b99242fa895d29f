package com.hp.systinet.sc.util;

import org.hp.systinet.localization.L10n;

/**
 * Labels of artifact types and properties, system properties included.
 */
public interface LabelResolver {
    /**
     * The localized label of the named artifact type.
     */
    L10n getArtifactLabel(String artifactName);

    /**
     * The localized label of the named property.
     */
    L10n getPropertyLabel(String propertyName);
}
