/*
 * Describes the remove-comments action to the lifecycle framework. It declares ENTERING_STAGE as
 * the only compatible event and no mutually exclusive actions. It declares one default-constructed
 * artifact-type/stage pair and a fixed configuration whose apply-when event matches. The action
 * instance itself is injected through setAutomaticActionRemoveComments.
 */
package com.hp.systinet.sc.impl.comments.lifecycle;

import com.hp.systinet.platform.lifecycle.automaticaction.ArtifactTypeStagePair;
import com.hp.systinet.platform.lifecycle.automaticaction.AutomaticActionCode;
import com.hp.systinet.platform.lifecycle.automaticaction.AutomaticActionConfiguration;
import com.hp.systinet.platform.lifecycle.automaticaction.AutomaticActionEvent;
import com.hp.systinet.platform.lifecycle.automaticaction.AutomaticActionMetadataSpringAbstract;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Metadata for automatic action which removes all comments.
 */
public class AutomaticActionRemoveCommentsMetadata extends AutomaticActionMetadataSpringAbstract {
    /**
     * The single trigger event, reused by both the compatible events and the fixed configuration
     * so the two stay consistent.
     */
    private static final AutomaticActionEvent EVENT = AutomaticActionEvent.ENTERING_STAGE;
    private AutomaticActionRemoveComments automaticAction;

    /**
     * Holds exactly one pair, built with its no-argument constructor.
     */
    private Set<ArtifactTypeStagePair> artifactTypeStagePair =
        new HashSet<ArtifactTypeStagePair>(Arrays.asList(new ArtifactTypeStagePair[] { new ArtifactTypeStagePair() }));
    /**
     * A static, immutable singleton set shared by all instances. Callers cannot add events to it.
     */
    private static Set<AutomaticActionEvent> compatibleEvents =
        Collections.singleton(AutomaticActionRemoveCommentsMetadata.EVENT);

    public Set<String> getMutuallyExclusiveActions() {
        return Collections.emptySet();
    }

    public Set<AutomaticActionEvent> getCompatibleEvents() {
        return compatibleEvents;
    }

    public Set<ArtifactTypeStagePair> getCompatibleStages() {
        return artifactTypeStagePair;
    }

    /**
     * Returns null until the setter has been called.
     */
    public AutomaticActionCode getAutomaticAction() {
        return automaticAction;
    }

    /**
     * A new configuration is built on each call, so callers may change their copy without
     * affecting later results.
     */
    public AutomaticActionConfiguration getNonmodifiableConfiguration() {
        AutomaticActionConfiguration result = new AutomaticActionConfiguration();
        result.setApplyWhen(EVENT);
        return result;
    }

    public void setAutomaticActionRemoveComments(AutomaticActionRemoveComments automaticAction) {
        this.automaticAction = automaticAction;
    }
}
