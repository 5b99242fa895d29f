// Stand-in for the host: the repository operations that listeners hear of.
package com.hp.systinet.repository.events;

/** A repository operation on an artifact. */
public enum EventType {
    PURGE, CREATE
}
