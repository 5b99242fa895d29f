package com.hp.systinet.sc.feeds;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A feed as loaded from its address: title, home address and entries, or the error that kept it from
 * loading. While it loads in the background it is marked as loading.
 */
public class Feed implements Serializable {
    private static final long serialVersionUID = 1L;

    private String title;
    private String homeAddress;
    /**
     * The address the feed is loaded from, unlike homeAddress.
     */
    private String addressOfFeed;
    /**
     * Starts as an empty list rather than null. setEntries can still replace it with any list.
     */
    private List<FeedEntry> entries = new ArrayList<FeedEntry>();
    private String feedError;
    /**
     * True while a background load of this feed runs.
     */
    private boolean loading;
    /**
     * Milliseconds. Stays 0 until the first load sets it.
     */
    private long lastReload;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getHomeAddress() {
        return homeAddress;
    }

    public void setHomeAddress(String homeAddress) {
        this.homeAddress = homeAddress;
    }

    public String getAddressOfFeed() {
        return addressOfFeed;
    }

    public void setAddressOfFeed(String addressOfFeed) {
        this.addressOfFeed = addressOfFeed;
    }

    public List<FeedEntry> getEntries() {
        return entries;
    }

    public void setEntries(List<FeedEntry> entries) {
        this.entries = entries;
    }

    /** The error met while loading; empty or null when the feed loaded. */
    public String getFeedError() {
        return feedError;
    }

    public void setFeedError(String feedError) {
        this.feedError = feedError;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    /** When the feed was last loaded, in milliseconds; 0 when never. */
    public long getLastReload() {
        return lastReload;
    }

    public void setLastReload(long lastReload) {
        this.lastReload = lastReload;
    }
}
