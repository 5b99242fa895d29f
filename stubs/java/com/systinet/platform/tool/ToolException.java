// Stand-in for the host: failure of a tool run by the platform's scheduler.
package com.systinet.platform.tool;

/** A tool could not do its work. */
public class ToolException extends Exception {
    private static final long serialVersionUID = 1L;

    public ToolException(String message) {
        super(message);
    }

    public ToolException(Throwable cause) {
        super(cause);
    }
}
