// Stand-in for the host: UI labels of SDM types and properties, from the data file standin/sdm.properties.
package com.hp.systinet.repository.sdm;

import java.util.Locale;

import org.hp.systinet.localization.L10n;

/**
 * Labels come from the keys {@code label.<name>} of the SDM data file, multiple labels from
 * {@code label.multiple.<name>}, descriptions from {@code label.hint.<name>}.
 */
public class SdmUiLabelResolver {
    private static final String BUNDLE = "standin.sdm$label.";

    public L10n getArtifactLabel(String artifactName) {
        return new L10n(BUNDLE + artifactName);
    }

    public L10n getPropertyLabel(String propertyName) {
        return new L10n(BUNDLE + propertyName);
    }

    // multiple labels and descriptions; a missing one reads @@@key@@@

    public L10n getPropertyMultipleLabel(String propertyName) {
        return new Label("multiple." + propertyName);
    }

    public L10n getPropertyDescription(String propertyName) {
        return new Label("hint." + propertyName);
    }

    private static final class Label extends L10n {
        private static final long serialVersionUID = 1L;
        private final String key;

        Label(String key) {
            super(BUNDLE + key);
            this.key = "label." + key;
        }

        @Override
        public String getString(Locale locale) {
            String text = super.getString(locale);
            return key.equals(text) ? "@@@" + key + "@@@" : text;
        }
    }
}
