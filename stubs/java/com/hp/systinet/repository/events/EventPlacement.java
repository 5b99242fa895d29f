// Stand-in for the host: whether a listener runs before or after the operation.
package com.hp.systinet.repository.events;

/** Before or after the operation. */
public enum EventPlacement {
    PRE, POST
}
