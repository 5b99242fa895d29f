package com.hp.systinet.sc.datasource;

import org.hp.systinet.localization.L10n;

/**
 * A data source could not compute its result.
 */
public class DataSourceException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public DataSourceException(L10n message, Throwable cause) {
        // The message is turned into text once, when the exception is made.
        super(message.getString(), cause);
    }
}
