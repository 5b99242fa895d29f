// Stand-in for the host: one resource to publish, a URL and the location of its data in the repository.
package com.hp.systinet.publishing.struct;

/** The origin URL and the repository location of the data. */
public final class Entry {
    private final String url;
    private final String location;

    private Entry(String url, String location) {
        this.url = url;
        this.location = location;
    }

    public static Entry createUrlEntry(String url, String location) {
        return new Entry(url, location);
    }

    public String getUrl() {
        return url;
    }

    public String getLocation() {
        return location;
    }
}
