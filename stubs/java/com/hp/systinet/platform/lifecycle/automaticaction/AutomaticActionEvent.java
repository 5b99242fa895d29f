// Stand-in for the host: when an automatic action runs.
package com.hp.systinet.platform.lifecycle.automaticaction;

/** On entering a stage. */
public enum AutomaticActionEvent {
    ENTERING_STAGE
}
