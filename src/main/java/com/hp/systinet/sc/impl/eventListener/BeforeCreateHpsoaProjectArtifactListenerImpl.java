/*
 * Runs before a hpsoaProjectArtifact is created and adjusts its end date so that it is not earlier
 * than the planned date. A missing end date takes the planned date, and an end date before the
 * planned date is moved up to it.
 */
package com.hp.systinet.sc.impl.eventListener;

import com.hp.systinet.repository.events.EventListenerAbstract;
import com.hp.systinet.repository.events.EventListenerDescriptor;
import com.hp.systinet.repository.events.EventPlacement;
import com.hp.systinet.repository.events.EventType;
import com.hp.systinet.repository.events.RepositoryEvent;
import com.hp.systinet.repository.exceptions.RepositoryException;
import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.generated.artifacts.HpsoaProjectArtifact;

/**
 * Enforces rules on closing project. EndDate is set to planned date if not specified or if it is earlier than the
 * planned date.
 *
 */
@EventListenerDescriptor(artifactSdmNames = {"hpsoaProjectArtifact"}, types = {EventType.CREATE}, placement = EventPlacement.PRE)
public class BeforeCreateHpsoaProjectArtifactListenerImpl extends EventListenerAbstract {

    public RepositoryEvent onEvent(RepositoryEvent event) throws RepositoryException {
        final ArtifactBase artifact = event.getArtifact();
        if (artifact instanceof HpsoaProjectArtifact) {
            HpsoaProjectArtifact project = (HpsoaProjectArtifact) artifact;
            // A null end date is copied from the planned date even when that is null too. An end
            // date with no planned date is left alone. Example: end 1 March and planned 10 March
            // give end 10 March.
            if (project.getEndDate() == null || (project.getPlannedDate() != null && project.getEndDate().before(project.getPlannedDate()))) {
                project.setEndDate(project.getPlannedDate());
            }
        }
        // The same event is returned, carrying the changed artifact.
        return event;
    }
}
