package com.hp.systinet.sc.impl.feeds;

import com.hp.systinet.sc.feeds.Feed;
import com.hp.systinet.sc.feeds.FeedEntry;
import com.hp.systinet.sc.feeds.FeedLoader;
import com.hp.systinet.sc.impl.L10nApplicationImpl;
import com.hp.systinet.security.auth.SecurityContext;
import com.sun.syndication.feed.synd.SyndEntry;
import com.sun.syndication.feed.synd.SyndFeed;
import com.sun.syndication.feed.synd.SyndLink;

import java.util.ArrayList;
import java.util.List;

import org.springframework.core.task.TaskExecutor;

/**
 * Implementation of the FeedLoader
 */
public class FeedLoaderImpl implements FeedLoader {
	/**
	 * MAX_COUNT_OF_FEEDS_IN_CACHE = 300. Cache can contain maximum 300 entries.
	 */
	public static final int MAX_COUNT_OF_FEEDS_IN_CACHE = 300;

	/**
	 * RELOAD_INTERVAL_ADD_NOCACHE_IF_LOCAL = -1. Not used by this class; intended as a reload interval argument of
	 * FeedLoader.getFeed(url, reloadInterval).
	 */
	public static final int RELOAD_INTERVAL_ADD_NOCACHE_IF_LOCAL = -1;

	/**
	 * MIN_REMOVED_ITEMS = 30. If the cache is overfull then minimally 30 oldest feeds must be removed.
	 */
	public static final int MIN_REMOVED_ITEMS = 30;

	/**
	 * MAX_LIFETIME_OF_FEED_IN_CACHE = 7 days. Feed created earlier than 7 days ago will be removed from cache.
	 */
	public static final int MAX_LIFETIME_OF_FEED_IN_CACHE = 1000 * 60 * 60 * 24 * 7;

	/**
	 * Cache of loaded feeds.
	 */
	private SynchronizedFeedCache cacheStore = null;

	/**
	 * Instance of the TaskExecutor. This executor must be injected via setTaskExecutor method of this class
	 */
	private TaskExecutor taskExecutor;

	/**
	 * {@inheritDoc}
	 */
	@SuppressWarnings("unchecked")
	public Feed getFeed(String url, final long reloadInterval) {
		Feed retFeed = new Feed();

		// Lazy creation is guarded so concurrent first calls share one cache.
		synchronized (this) {
			if (cacheStore == null) {
				cacheStore = new SynchronizedFeedCache();
			}
		}

		// check for null or empty
		if (url == null || "".equals(url)) {
			// An empty URL returns an error feed right away and nothing is cached.
			retFeed = new Feed();
			retFeed.setFeedError(new L10nApplicationImpl("feeds.unspecifiedUrl").toString());
			return retFeed;
		}

		// feeds are cached per user
		String username = SecurityContext.current().getName();

		final String feedCacheUrl = url;

		// Entries are keyed by URL and user, so two users of the same feed get separate entries.
		retFeed = cacheStore.get(new FeedCacheKey(feedCacheUrl, username));
		if (retFeed == null) {
			// if there is not space in cache, free some places

			if (cacheStore.size() > MAX_COUNT_OF_FEEDS_IN_CACHE) {
				cacheStore.removeOldest();
			}
			retFeed = new Feed();
		}

		// A lastReload of 0 means never loaded. A negative interval such as -1 reloads on every
		// call not already loading. isLoading keeps a second task from starting while one runs.
		if (!retFeed.isLoading() && (retFeed.getLastReload() == 0 || reloadInterval < (System.currentTimeMillis() - retFeed.getLastReload()))) {
			// reload the feed asynchronously

			retFeed.setLoading(Boolean.TRUE);
			// The placeholder is stored before the task starts, so later calls see isLoading and
			// do not queue another load.
			cacheStore.put(new FeedCacheKey(feedCacheUrl, username), retFeed);
			Runnable feedLoader = new FeedLoaderTask(this.cacheStore, url, feedCacheUrl,
					SecurityContext.current());
			taskExecutor.execute(feedLoader);
		}

		// While a load runs, the caller gets the placeholder or the previous content. The task's
		// result is visible only on a later call.
		return retFeed;
	}

	/**
	 * Update the feed attributes
	 * 
	 * @param nativeFeed
	 *            feed loaded from URL
	 * @param retFeed
	 *            feed that is stored in cache
	 */
    @SuppressWarnings("unchecked")
	 static void updateFeed(SyndFeed nativeFeed, Feed retFeed) {
        retFeed.setTitle(nativeFeed.getTitle());
        retFeed.setHomeAddress(nativeFeed.getLink());

        List nativeEntries = nativeFeed.getEntries();

        List<FeedEntry> entries = new ArrayList<FeedEntry>();

        final int fetchLines;

        // At most the first 25 entries are kept.
        if(nativeEntries.size() < 25) {
            fetchLines = nativeEntries.size();
        } else {
            fetchLines = 25;
        }

        for (int i = 0; i < fetchLines; i++) {

            SyndEntry nativeEntry = (SyndEntry) nativeEntries.get(i);
            String link = nativeEntry.getLink();
            if (link == null) {
                // Without a main link, the first link of type text/html is used. Otherwise the
                // link stays null.
                List<SyndLink> links = nativeEntry.getLinks();
                if (links != null) {
                    for (SyndLink syndLink : links) {
                        if ("text/html".equals(syndLink.getType())) {
                            link = syndLink.getHref();
                            break;
                        }
                    }
                }
            }
            FeedEntry entry = new FeedEntry(nativeEntry.getTitle(), link);
            entries.add(entry);
        }
        retFeed.setEntries(entries);

    }

	/**
	 * Setter to inject the TaskExecutor
	 * 
	 * @param taskExecutor
	 *            instance of the TaskExecutor for feed loader
	 */
	public void setTaskExecutor(TaskExecutor taskExecutor) {
		this.taskExecutor = taskExecutor;
	}
}
