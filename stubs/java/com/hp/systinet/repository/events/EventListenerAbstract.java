// Stand-in for the host: base class of repository event listeners.
package com.hp.systinet.repository.events;

/**
 * A listener bean; the repository calls it for the events its {@link EventListenerDescriptor} names.
 */
public abstract class EventListenerAbstract {
    public abstract RepositoryEvent onEvent(RepositoryEvent repositoryEvent);

    /** Whether this listener gets the event at this placement. */
    public boolean accepts(EventPlacement placement, EventType type) {
        EventListenerDescriptor descriptor = getClass().getAnnotation(EventListenerDescriptor.class);
        if (descriptor == null || descriptor.placement() != placement) {
            return false;
        }
        for (EventType accepted : descriptor.types()) {
            if (accepted == type) {
                return true;
            }
        }
        return false;
    }
}
