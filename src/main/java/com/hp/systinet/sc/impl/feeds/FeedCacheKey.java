/*
 * Identifies a cached feed by address and user, so two keys match only when both are equal.
 */
package com.hp.systinet.sc.impl.feeds;

/**
 * Key of the feed cache: feeds are cached per address and user.
 */
class FeedCacheKey {
    private final String url;
    private final String username;

    FeedCacheKey(String url, String username) {
        this.url = url;
        this.username = username;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof FeedCacheKey)) {
            return false;
        }
        FeedCacheKey key = (FeedCacheKey) other;
        // A null url fails here with a NullPointerException; a null username equals only another
        // null username.
        return url.equals(key.url) && (username == null ? key.username == null : username.equals(key.username));
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, with 0 for a null username, so equal keys hash
        // alike.
        return url.hashCode() * 31 + (username == null ? 0 : username.hashCode());
    }
}
