package com.hp.systinet.sc.feeds;

/**
 * Loads RSS and Atom feeds for the current user and keeps them in a cache.
 */
public interface FeedLoader {

    /**
     * The feed at the url as last loaded for the current user. When it was never loaded, or was loaded
     * longer than reloadInterval milliseconds ago, it is reloaded in the background; meanwhile the feed
     * given is marked as loading.
     *
     * @param url address of the feed
     * @param reloadInterval milliseconds after which a loaded feed is loaded again
     * @return the cached feed, or one marked as loading, or one with an error
     */
    Feed getFeed(String url, long reloadInterval);
}
