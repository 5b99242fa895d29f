package com.hp.systinet.sc.customization;

/**
 * A customization document that does not match its schema.
 */
public class CustomizationValidationException extends Exception {
    private static final long serialVersionUID = 1L;

    /**
     * CustomizationHelper passes the validator's message together with its SAXException.
     */
    public CustomizationValidationException(String message, Throwable cause) {
        super(message, cause);
    }
}
