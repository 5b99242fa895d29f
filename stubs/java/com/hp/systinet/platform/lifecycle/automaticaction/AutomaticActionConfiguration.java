// Stand-in for the host: how an automatic action is set up on a stage.
package com.hp.systinet.platform.lifecycle.automaticaction;

/** When the action applies. */
public class AutomaticActionConfiguration {
    private AutomaticActionEvent applyWhen;

    public AutomaticActionEvent getApplyWhen() {
        return applyWhen;
    }

    public void setApplyWhen(AutomaticActionEvent applyWhen) {
        this.applyWhen = applyWhen;
    }
}
