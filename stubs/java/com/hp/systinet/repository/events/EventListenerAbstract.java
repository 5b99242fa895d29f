// Stand-in for the host: a repository event listener; every bean of this type is called.
package com.hp.systinet.repository.events;

import com.hp.systinet.repository.exceptions.RepositoryException;

/** Called for the events its {@link EventListenerDescriptor} names. */
public abstract class EventListenerAbstract {
    /** Handles the event; returns it, possibly changed. */
    public abstract RepositoryEvent onEvent(RepositoryEvent repositoryEvent) throws RepositoryException;
}
