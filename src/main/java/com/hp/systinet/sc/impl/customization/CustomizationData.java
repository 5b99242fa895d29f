/*
 * Holds one customization document with its default document and, when built with the full
 * constructor, its checksum, timestamp, parameters and whether it came from the database or the
 * filesystem. Nothing changes after construction, and the constructor used decides what isValid
 * reports.
 */
package com.hp.systinet.sc.impl.customization;

import java.util.Map;

/**
 * Information about customization.
 * 
 * 
 */
public class CustomizationData {
    private long checksum;
    private String document;
    private long timestamp;
    private Map<String, Object> parameters;
    private String defaultDocument;
    private boolean fromDatabase;
    private boolean valid;


    /**
     * Leaves checksum and timestamp at 0, parameters null and fromDatabase false, and marks the
     * data not valid, so callers should check isValid before relying on those getters.
     */
    public CustomizationData(String document, String defaultDocument) {
        this.document = document;
        this.defaultDocument = defaultDocument;
        this.valid = false;
    }

    /**
     * Marks the data valid; the parameter map is stored by reference, so later changes to the
     * caller's map show through getParameters.
     */
    public CustomizationData(String document, String defaultDocument, long checksum, long timestamp,
            boolean fromDatabase, Map<String, Object> customizationParameters) {
        this.document = document;
        this.checksum = checksum;
        this.timestamp = timestamp;
        this.parameters = customizationParameters;
        this.defaultDocument = defaultDocument;
        this.fromDatabase = fromDatabase;
        this.valid = true;
    }

    public String getDocument() {
        return document;
    }

    public String getDefaultDocument() {
        return defaultDocument;
    }

    public long getChecksum() {
        return checksum;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public Map<String, Object> getParameters() {
        return parameters;
    }

    /**
     * Returns true if data are from database, return false if data are from
     * filesystem.
     * 
     * @return true if data are from database, false if data are from filesystem
     */
    public boolean isFromDatabase() {
        return fromDatabase;
    }

    public boolean isValid() {
        return valid;
    }
}
