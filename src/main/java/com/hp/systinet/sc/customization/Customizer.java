package com.hp.systinet.sc.customization;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * UI customizations: customization points, their data in the user's (local) and the system's (released)
 * scope, release, discard, reset, export and import.
 */
public interface Customizer {

    /** The parameters with the customization's parameters added (copies of cloneable values). */
    Map customize(String customizationId, String componentName, Map params);

    String getCustomizationXml(String customizationId, String componentName);

    String getDefaultCustomizationXml(String customizationId, String componentName);

    /**
     * Fails when the document does not match the point's schema.
     */
    void saveCustomization(String customizationId, String componentName, String customizationXml)
        throws CustomizationValidationException;

    void saveCustomization(String customizationId, String componentName, Map<String, Object> customizationParams)
        throws CustomizationValidationException;

    void release(List<String> customizationIds);

    void discard(List<String> customizationIds);

    void reset(List<String> customizationIds);

    /** The customizations in one of the states, all for {@code null}. */
    List<CustomizationState> listCustomizations(List<CustomizationState.STATE> states);

    CustomizationState getCustomization(String customizationId, String componentName);

    /** Adds a point; {@code null} scopes mean both. */
    void addCustomizationPoint(String customizationId, String customizationXsdPath, String customizationLabel,
        Set<CustomizationScope> scopes);

    void removeCustomizationPoint(String customizationId);

    boolean canCustomize();

    void exportCustomizations(OutputStream archive, List<String> customizationIds) throws IOException;

    /**
     * Errors of single customizations carry their id; an error of the whole archive has a null id.
     */
    List<ImportError> importCustomizations(InputStream archive, boolean releaseAfterImport, boolean removeExisting)
        throws IOException;
}
