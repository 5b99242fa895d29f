/*
 * Deletes an artifact's rating votes after the artifact is purged, through the repository
 * event-listener API. The descriptor subscribes to PURGE events in the POST placement, and onEvent
 * checks the type again before calling ratingApi.deleteAllVotes.
 */
package com.hp.systinet.sc.impl.rating;

import com.hp.systinet.repository.events.EventListenerAbstract;
import com.hp.systinet.repository.events.EventListenerDescriptor;
import com.hp.systinet.repository.events.EventPlacement;
import com.hp.systinet.repository.events.EventType;
import com.hp.systinet.repository.events.RepositoryEvent;
import com.hp.systinet.repository.exceptions.RepositoryException;

import org.springframework.beans.factory.annotation.Autowired;

@EventListenerDescriptor(placement = EventPlacement.POST, types = EventType.PURGE)
public class NGHandler extends EventListenerAbstract {

    @Autowired
    private RatingApiImpl ratingApi;

    public RepositoryEvent onEvent(RepositoryEvent repositoryEvent) throws RepositoryException {
        if (repositoryEvent.getType() == EventType.PURGE) {
            ratingApi.deleteAllVotes(repositoryEvent.getUuid());
        }
        // Returns the event unchanged, whatever its type.
        return repositoryEvent;
    }
}
