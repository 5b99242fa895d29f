// Stand-in for the host: a legacy repository event handler.
package com.systinet.platform.handlers;

import com.systinet.platform.RepositoryException;

/** Gets the events of the collections it is added to. */
public interface EventHandler {
    void onEvent(Event event) throws RepositoryException;
}
