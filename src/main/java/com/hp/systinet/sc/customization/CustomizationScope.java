package com.hp.systinet.sc.customization;

/**
 * Where customization data are kept: the user's scope (local changes) or the system's (released).
 */
public enum CustomizationScope {
    USER, SYSTEM;

    /** The stored form, read back by {@link #valueOf(String)}. */
    public String value() {
        // The constant's name, so renaming a constant changes the stored form and breaks reading
        // older data.
        return name();
    }
}
