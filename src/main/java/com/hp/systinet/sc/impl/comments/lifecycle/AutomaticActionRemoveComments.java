/*
 * Acts as a lifecycle automatic action that runs when an artifact enters a stage. It loads the
 * artifact named by the governance record without its relations. It fails if the artifact is not
 * found, and otherwise deletes all comments attached to it through the comments API. Both services
 * are injected by Spring.
 */
package com.hp.systinet.sc.impl.comments.lifecycle;

import com.hp.systinet.platform.lifecycle.GovernanceRecord;
import com.hp.systinet.platform.lifecycle.automaticaction.AutomaticActionCodeCommonAbstract;
import com.hp.systinet.platform.lifecycle.automaticaction.AutomaticActionConfiguration;
import com.hp.systinet.repository.RepositoryService;
import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.structures.ArtifactPartSelector;
import com.hp.systinet.sc.comments.CommentsApi;

import org.apache.commons.lang.Validate;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Automatic action which removes all comments of an artifact when it enters a stage.
 */
public class AutomaticActionRemoveComments extends AutomaticActionCodeCommonAbstract {
    private static final Log log = LogFactory.getLog(AutomaticActionRemoveComments.class);

    @Autowired
    private RepositoryService repositoryService;

    @Autowired
    private CommentsApi commentsApi;

    @Override
    protected void onEnteringStage(
            AutomaticActionConfiguration configuration, GovernanceRecord currentGr) {
        if (log.isDebugEnabled()) {
            log.debug("Deleting comments of artifact [" + currentGr.getArtifactUuid() + "].");
        }

        // Relations are not loaded, because only the artifact's uuid is used afterwards.
        ArtifactBase artifact = repositoryService.getArtifact(currentGr.getArtifactUuid(), ArtifactPartSelector.NO_RELATIONS);
        // Validate.notNull throws IllegalArgumentException, so a missing artifact stops the action
        // before any deletion is attempted.
        Validate.notNull(artifact, "Artifact can't be null.");
        commentsApi.deleteAllComments(artifact.get_uuid());
    }
}
