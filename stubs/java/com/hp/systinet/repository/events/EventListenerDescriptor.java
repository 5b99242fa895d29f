// Stand-in for the host: declares which repository events a listener gets.
package com.hp.systinet.repository.events;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** The placement and the event types of a listener. */
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface EventListenerDescriptor {
    EventPlacement placement();

    EventType[] types();
}
