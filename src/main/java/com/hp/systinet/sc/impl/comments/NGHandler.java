/*
 * Deletes all comments of an artifact after it is purged, as a listener that its descriptor places
 * after PURGE events of the newer repository event API. Comments are removed only when the event
 * type is PURGE, and the event is always returned unchanged.
 */
package com.hp.systinet.sc.impl.comments;

import com.hp.systinet.repository.events.EventListenerAbstract;
import com.hp.systinet.repository.events.EventListenerDescriptor;
import com.hp.systinet.repository.events.EventPlacement;
import com.hp.systinet.repository.events.EventType;
import com.hp.systinet.repository.events.RepositoryEvent;
import com.hp.systinet.repository.exceptions.RepositoryException;
import com.hp.systinet.sc.comments.CommentsApi;

import org.springframework.beans.factory.annotation.Autowired;

@EventListenerDescriptor(placement = EventPlacement.POST, types = EventType.PURGE)
public class NGHandler extends EventListenerAbstract {

    @Autowired
    private CommentsApi commentsApi;


    public RepositoryEvent onEvent(RepositoryEvent repositoryEvent) throws RepositoryException {
        if (repositoryEvent.getType() == EventType.PURGE) {
            commentsApi.deleteAllComments(repositoryEvent.getUuid());
        }
        return repositoryEvent;
    }
}
