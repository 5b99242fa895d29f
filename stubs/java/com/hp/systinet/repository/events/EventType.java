// Stand-in for the host: what a repository event is about.
package com.hp.systinet.repository.events;

/** The repository operations that raise events. */
public enum EventType {
    CREATE, UPDATE, DELETE, UNDELETE, PURGE
}
