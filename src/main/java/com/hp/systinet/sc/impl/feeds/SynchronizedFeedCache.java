package com.hp.systinet.sc.impl.feeds;

import com.hp.systinet.sc.feeds.Feed;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * This class is the cache for the feeds. Reading and writing are synchronized. When the cache is pruned, feeds older
 * than 7 days are dropped and, if it is needed, the oldest ones are removed.
 * 
 */
class SynchronizedFeedCache {

    private Map<FeedCacheKey, Feed> cache;

    public SynchronizedFeedCache() {
        cache = new HashMap<FeedCacheKey, Feed>();
    }

    public synchronized Feed get(FeedCacheKey key) {
        return cache.get(key);
    }

    public synchronized void put(FeedCacheKey key, Feed value) {
        cache.put(key, value);
    }

    public synchronized int size() {
        return cache.size();
    }

    /**
     * Remove expired entries, then the oldest ones until the cache holds at most
     * FeedLoaderImpl.MAX_COUNT_OF_FEEDS_IN_CACHE - FeedLoaderImpl.MIN_REMOVED_ITEMS entries.
     */
    public synchronized void removeOldest() {
        // Expired entries are removed through the iterator, because removing through the map while
        // iterating would throw ConcurrentModificationException.
        Iterator<FeedCacheKey> it = cache.keySet().iterator();
 		while (it.hasNext()) {
 			FeedCacheKey key = it.next();
            // 7 days is 604,800,000 ms, which fits in an int.
            final long feedLifeTime = System.currentTimeMillis() - cache.get(key).getLastReload();
			if (feedLifeTime > FeedLoaderImpl.MAX_LIFETIME_OF_FEED_IN_CACHE) {
				it.remove();
			}
		}		

        // Each pass scans every entry for the smallest lastReload. On a tie, the first one in
        // HashMap order goes.
        while (cache.size() > FeedLoaderImpl.MAX_COUNT_OF_FEEDS_IN_CACHE - FeedLoaderImpl.MIN_REMOVED_ITEMS) {
            FeedCacheKey keyOfOldest = cache.keySet().iterator().next();
            long lastReloadOfOldest =  cache.get(keyOfOldest).getLastReload();

            for (FeedCacheKey key : cache.keySet()) {
                if (cache.get(key).getLastReload() < lastReloadOfOldest) {
                    lastReloadOfOldest = cache.get(key).getLastReload();
                    keyOfOldest = key;
                }
            }
            cache.remove(keyOfOldest);
        }
    }

}
