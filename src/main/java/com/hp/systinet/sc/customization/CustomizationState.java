package com.hp.systinet.sc.customization;

import java.util.Set;

/**
 * A customization point with the state of its data.
 */
public class CustomizationState {

    /** The state of a customization's data. */
    public enum STATE {
        /** No stored data. */
        UNCHANGED,
        /** Changes not released yet. */
        LOCAL_CHANGES,
        /** Released data. */
        PUBLIC_CHANGES
    }

    private final String id;
    private final String xsdPath;
    private final String label;
    private final String typeLabel;
    private final STATE state;
    /**
     * The set is kept as passed, not copied, so changes by its owner show through.
     */
    private final Set<CustomizationScope> scopes;
    private final boolean defaultCustomization;

    /**
     * All values are kept as given and none is checked.
     */
    public CustomizationState(String id, String xsdPath, String label, String typeLabel, STATE state,
            Set<CustomizationScope> scopes, boolean defaultCustomization) {
        this.id = id;
        this.xsdPath = xsdPath;
        this.label = label;
        this.typeLabel = typeLabel;
        this.state = state;
        this.scopes = scopes;
        this.defaultCustomization = defaultCustomization;
    }

    public String getId() {
        return id;
    }

    public String getXsdPath() {
        return xsdPath;
    }

    public String getLabel() {
        return label;
    }

    /** The label of the customization type of the point's schema. */
    public String getTypeLabel() {
        return typeLabel;
    }

    public STATE getState() {
        return state;
    }

    public Set<CustomizationScope> getScopes() {
        return scopes;
    }

    public boolean isDefaultCustomization() {
        return defaultCustomization;
    }
}
