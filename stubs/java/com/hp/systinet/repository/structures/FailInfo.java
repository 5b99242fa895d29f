// Stand-in for the host: why an operation failed on one artifact.
package com.hp.systinet.repository.structures;

import com.hp.systinet.repository.sdm.properties.Uuid;

/** The artifact, the property concerned (if any), the cause and the message. */
public class FailInfo {
    private final Uuid uuid;
    private final String propertyName;
    private final Exception exception;
    private final String message;

    public FailInfo(Uuid uuid, String propertyName, Exception exception, String message) {
        this.uuid = uuid;
        this.propertyName = propertyName;
        this.exception = exception;
        this.message = message;
    }

    public Uuid getUuid() {
        return uuid;
    }

    public Exception getException() {
        return exception;
    }

    public String getMessage() {
        return message;
    }
}
