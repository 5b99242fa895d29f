// Stand-in for the host: says which repository events a listener hears.
package com.hp.systinet.repository.events;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** The placement and the operation types that the annotated listener is called for. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface EventListenerDescriptor {
    EventPlacement placement();

    EventType[] types();

    /** The artifact types the listener hears of; none: all. */
    String[] artifactSdmNames() default {};
}
