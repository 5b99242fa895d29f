package com.hp.systinet.sc.userevent.factory;

import com.hp.systinet.security.auth.SecurityContext;
import com.hp.systinet.userevent.Actor;

/**
 * Base of the module's user event factories.
 */
public abstract class EventFactoryBaseImpl {
    /** The current user as the event's actor. */
    protected Actor createActor() {
        // Takes the name of the security context current when the event is made.
        return new Actor(SecurityContext.current().getName());
    }
}
