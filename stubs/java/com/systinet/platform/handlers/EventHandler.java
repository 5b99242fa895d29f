// Stand-in for the host: a legacy handler of document events of a collection.
package com.systinet.platform.handlers;

import com.systinet.platform.RepositoryException;

/** Called for each event of the collections it is added to. */
public interface EventHandler {
    void onEvent(Event event) throws RepositoryException;
}
