package com.hp.systinet.sc.customization;

/**
 * An error of an import: the customization it concerns (null for the whole archive) and the message.
 */
public class ImportError {
    private final String customizationId;
    private final String message;

    /**
     * Both values are kept as given; neither is checked for null.
     */
    public ImportError(String customizationId, String message) {
        this.customizationId = customizationId;
        this.message = message;
    }

    public String getCustomizationId() {
        return customizationId;
    }

    public String getMessage() {
        return message;
    }
}
