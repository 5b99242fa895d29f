// Stand-in for the host: when a repository event listener is called.
package com.hp.systinet.repository.events;

/** Before (PRE) or after (POST) the repository's operation. */
public enum EventPlacement {
    PRE, POST
}
