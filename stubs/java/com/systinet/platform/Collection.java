// Stand-in for the host: a collection of the legacy repository, with its event handlers.
package com.systinet.platform;

import com.systinet.platform.handlers.Event;
import com.systinet.platform.handlers.EventHandler;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** A named collection; child collections are made when first asked for. */
public class Collection {
    private final String path;
    private final Map<String, Collection> children = new LinkedHashMap<String, Collection>();
    private final List<EventHandler> handlers = new ArrayList<EventHandler>();

    public Collection(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public synchronized Collection getCollection(String name) {
        Collection child = children.get(name);
        if (child == null) {
            child = new Collection(path + name + "/");
            children.put(name, child);
        }
        return child;
    }

    public synchronized void addHandler(EventHandler handler) {
        handlers.add(handler);
    }

    public synchronized void removeHandler(EventHandler handler) {
        handlers.remove(handler);
    }

    /** Tells each handler of the collection. */
    public void fireEvent(Event event) throws RepositoryException {
        List<EventHandler> current;
        synchronized (this) {
            current = new ArrayList<EventHandler>(handlers);
        }
        for (EventHandler handler : current) {
            handler.onEvent(event);
        }
    }
}
