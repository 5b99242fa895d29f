// Stand-in for the host: a legacy repository collection, with its event handlers.
package com.systinet.platform;

import com.systinet.platform.handlers.Event;
import com.systinet.platform.handlers.EventHandler;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** A collection of documents; its sub-collections are made when first asked for. */
public class Collection {
    private final Map<String, Collection> collections = new HashMap<String, Collection>();
    private final List<EventHandler> handlers = new CopyOnWriteArrayList<EventHandler>();

    public synchronized Collection getCollection(String name) {
        Collection collection = collections.get(name);
        if (collection == null) {
            collection = new Collection();
            collections.put(name, collection);
        }
        return collection;
    }

    public void addHandler(EventHandler handler) {
        handlers.add(handler);
    }

    public void removeHandler(EventHandler handler) {
        handlers.remove(handler);
    }

    /** Calls the handlers; the stand-in repository does so. */
    public void fire(Event event) throws RepositoryException {
        for (EventHandler handler : handlers) {
            handler.onEvent(event);
        }
    }
}
