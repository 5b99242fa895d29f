package com.hp.systinet.sc.customization;

import java.util.HashSet;
import java.util.Set;

/**
 * A customization point: id, schema, label and the scopes its data may be kept in.
 */
public class CustomizationInfo {
    private String id;
    private String xsdPath;
    private String label;
    private boolean defaultCustomization;
    private boolean fromDatabase;
    /**
     * Never null; empty when the five-argument constructor gets null scopes.
     */
    private Set<CustomizationScope> scopes = new HashSet<CustomizationScope>();

    public CustomizationInfo() {
    }

    /** A point of both scopes. */
    public CustomizationInfo(String id, String xsdPath, String label, boolean defaultCustomization) {
        // Null scopes here leave the set empty before both scopes are added.
        this(id, xsdPath, label, defaultCustomization, null);
        scopes.add(CustomizationScope.SYSTEM);
        scopes.add(CustomizationScope.USER);
    }

    public CustomizationInfo(String id, String xsdPath, String label, boolean defaultCustomization,
            Set<CustomizationScope> scopes) {
        this.id = id;
        this.xsdPath = xsdPath;
        this.label = label;
        this.defaultCustomization = defaultCustomization;
        // The given set is copied, so later changes to it do not reach this point.
        if (scopes != null) {
            this.scopes.addAll(scopes);
        }
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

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

    /** True for a point that is not stored yet: it stands for a customization type's default. */
    public boolean isDefaultCustomization() {
        return defaultCustomization;
    }

    public void setDefaultCustomization(boolean defaultCustomization) {
        this.defaultCustomization = defaultCustomization;
    }

    public boolean isFromDatabase() {
        return fromDatabase;
    }

    public void setFromDatabase(boolean fromDatabase) {
        this.fromDatabase = fromDatabase;
    }

    /**
     * The live set: changes through it change the point's scope.
     */
    public Set<CustomizationScope> getScopes() {
        return scopes;
    }

    /** Each user has own data, nothing is released. */
    public boolean isUserOnlyScope() {
        // The three scope tests exclude one another; with an empty set all three are false.
        return scopes.size() == 1 && scopes.contains(CustomizationScope.USER);
    }

    /** Data are saved as system data at once. */
    public boolean isSystemOnlyScope() {
        return scopes.size() == 1 && scopes.contains(CustomizationScope.SYSTEM);
    }

    /** Data are changed locally, then released. */
    public boolean isReleasableScope() {
        // True whenever both scopes are present, whatever else the set holds.
        return scopes.contains(CustomizationScope.USER) && scopes.contains(CustomizationScope.SYSTEM);
    }
}
