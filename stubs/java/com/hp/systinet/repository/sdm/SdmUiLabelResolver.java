// Stand-in for the host: UI labels of SDM types and properties, from the data file standin/sdm.properties.
package com.hp.systinet.repository.sdm;

import java.util.ResourceBundle;

import org.hp.systinet.localization.L10n;

/** Labels come from the keys {@code label.<name>} of the SDM data file. */
public class SdmUiLabelResolver {
    private static final String BUNDLE = "standin.sdm$label.";

    public L10n getArtifactLabel(String artifactName) {
        return new L10n(BUNDLE + artifactName);
    }

    public L10n getPropertyLabel(String propertyName) {
        return new L10n(BUNDLE + propertyName);
    }

    /**
     * The label of a multiple property's values, from the key {@code multipleLabel.<name>}; without one,
     * a label that starts with {@code @@@}, as the host gives for a missing label.
     */
    public L10n getPropertyMultipleLabel(String propertyName) {
        String key = "multipleLabel." + propertyName;
        return new L10n("standin.sdm$" + (ResourceBundle.getBundle("standin.sdm").containsKey(key) ? key : "@@@" + propertyName + "@@@"));
    }
}
