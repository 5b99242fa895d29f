// Stand-in for the host: base class of automatic actions.
package com.hp.systinet.platform.lifecycle.automaticaction;

import com.hp.systinet.platform.lifecycle.GovernanceRecord;

/** Calls the hook of entering a stage when the action is configured for that event. */
public abstract class AutomaticActionCodeCommonAbstract implements AutomaticActionCode {
    public void execute(AutomaticActionConfiguration configuration, GovernanceRecord currentGr) {
        if (configuration.getApplyWhen() == AutomaticActionEvent.ENTERING_STAGE) {
            onEnteringStage(configuration, currentGr);
        }
    }

    protected void onEnteringStage(AutomaticActionConfiguration configuration, GovernanceRecord currentGr) {
    }
}
