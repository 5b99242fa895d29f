// Stand-in for the host: an automatic action as the lifecycle knows it, declared as a Spring bean.
package com.hp.systinet.platform.lifecycle.automaticaction;

import java.util.Set;

/** Where the action may be set, when it runs, and its code. */
public abstract class AutomaticActionMetadataSpringAbstract {
    public abstract Set<String> getMutuallyExclusiveActions();

    public abstract Set<AutomaticActionEvent> getCompatibleEvents();

    public abstract Set<ArtifactTypeStagePair> getCompatibleStages();

    public abstract AutomaticActionCode getAutomaticAction();

    public abstract AutomaticActionConfiguration getNonmodifiableConfiguration();
}
