// Stand-in for the host: base class of automatic actions.
package com.hp.systinet.platform.lifecycle.automaticaction;

import com.hp.systinet.platform.lifecycle.GovernanceRecord;

/** Dispatches to the hook of the event the action is configured for. */
public abstract class AutomaticActionCodeCommonAbstract implements AutomaticActionCode {
    public void execute(AutomaticActionConfiguration configuration, GovernanceRecord currentGr) {
        if (configuration.getApplyWhen() == AutomaticActionEvent.ENTERING_STAGE) {
            onEnteringStage(configuration, currentGr);
        } else {
            onLeavingStage(configuration, currentGr);
        }
    }

    protected void onEnteringStage(AutomaticActionConfiguration configuration, GovernanceRecord currentGr) {
    }

    protected void onLeavingStage(AutomaticActionConfiguration configuration, GovernanceRecord currentGr) {
    }
}
