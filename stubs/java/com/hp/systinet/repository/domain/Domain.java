// Stand-in for the host: a domain of standin/domains.properties.
package com.hp.systinet.repository.domain;

/** A domain: its name. */
public class Domain {
    private final String name;

    public Domain(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
