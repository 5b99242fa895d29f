// Stand-in for the host: the code of an automatic action.
package com.hp.systinet.platform.lifecycle.automaticaction;

import com.hp.systinet.platform.lifecycle.GovernanceRecord;

/** Called by the lifecycle when the action applies to an artifact. */
public interface AutomaticActionCode {
    void execute(AutomaticActionConfiguration configuration, GovernanceRecord currentGr);
}
