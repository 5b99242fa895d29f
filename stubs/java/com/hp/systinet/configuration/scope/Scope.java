// Stand-in for the host: a scope of the server's stored configuration.
package com.hp.systinet.configuration.scope;

/**
 * A place where configuration values are kept: a domain, or a user in a domain. A scope with a parent
 * reads the parent's value where it has none of its own.
 */
public class Scope {
    private final String name;
    private final Scope parent;

    public Scope(String name, Scope parent) {
        this.name = name;
        this.parent = parent;
    }

    public String getName() {
        return name;
    }

    public Scope getParent() {
        return parent;
    }

    @Override
    public String toString() {
        return name;
    }
}
