// Stand-in for the host: when an automatic action runs.
package com.hp.systinet.platform.lifecycle.automaticaction;

/** On entering or on leaving a stage. */
public enum AutomaticActionEvent {
    ENTERING_STAGE, LEAVING_STAGE
}
