package com.hp.systinet.sc.feeds;

import java.io.Serializable;

/**
 * One item of a feed: its title and the address it links to.
 */
public class FeedEntry implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Both fields are final and set once in the constructor.
     */
    private final String title;
    private final String link;

    public FeedEntry(String title, String link) {
        this.title = title;
        this.link = link;
    }

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }
}
