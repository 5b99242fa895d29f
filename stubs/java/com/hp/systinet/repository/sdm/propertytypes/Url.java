// Stand-in for the host: the SDM's URL value.
package com.hp.systinet.repository.sdm.propertytypes;

import java.io.Serializable;

/** A URL. */
public class Url implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String url;

    public Url(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
