/*
 * Tests the feed loader against a local HTTP server. The server gives an RSS feed of 30 items, an
 * Atom feed with one entry, HTTP 401 for one path and 404 for every other path. Loading runs in
 * the background: the first call for an address returns a feed still flagged as loading, and later
 * calls return the cached result, which is kept per user and address. A third test fills the
 * synchronized cache directly and checks that pruning drops expired feeds first and then the
 * oldest ones.
 */
package com.hp.systinet.sc.impl.feeds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.hp.systinet.sc.feeds.Feed;
import com.hp.systinet.sc.feeds.FeedLoader;
import com.hp.systinet.sc.impl.TestHost;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.Host;

public class FeedLoaderImplTest {
    private final FeedLoader loader = TestHost.bean(FeedLoader.class);
    /**
     * Counts requests for the RSS path, so the test can prove that a cached feed is not fetched
     * again. JUnit creates a new instance for each test method, so each test starts at zero.
     */
    private final AtomicInteger rssRequests = new AtomicInteger();
    private HttpServer server;
    private String base;

    @Before
    public void serve() throws IOException {
        server = TestHost.serve(new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                StringBuilder body = new StringBuilder();
                int status = 200;
                if (path.equals("/rss")) {
                    rssRequests.incrementAndGet();
                    body.append("<rss version=\"2.0\"><channel><title>News</title><link>http://news.example/</link>"
                        + "<description>d</description>");
                    // Thirty items is more than the 25 entries the loader is expected to keep.
                    for (int i = 1; i <= 30; i++) {
                        body.append("<item><title>Item " + i + "</title><link>http://news.example/" + i + "</link></item>");
                    }
                    body.append("</channel></rss>");
                } else if (path.equals("/atom")) {
                    body.append("<feed xmlns=\"http://www.w3.org/2005/Atom\"><title>Log</title><id>urn:log</id>"
                        + "<updated>2026-01-01T00:00:00Z</updated><link href=\"http://log.example/\"/>"
                        + "<entry><title>First</title><id>urn:1</id><updated>2026-01-01T00:00:00Z</updated>"
                        + "<link rel=\"alternate\" type=\"text/html\" href=\"http://log.example/1\"/></entry></feed>");
                } else {
                    // Only 200 answers carry a body; the 401 and 404 answers are sent without one.
                    status = path.equals("/secret") ? 401 : 404;
                }
                TestHost.answer(exchange, status, status == 200 ? body.toString() : null);
            }
        });
        base = TestHost.address(server);
    }

    /**
     * Stops the server at once after each test so the next test's server starts clean.
     */
    @After
    public void stop() {
        server.stop(0);
    }

    /**
     * Polls up to 200 times at 25 ms intervals, about five seconds, until loading ends. It returns
     * the last result even if it is still loading, so a slow load fails an assertion instead of
     * hanging the test.
     */
    private Feed loaded(String url) throws InterruptedException {
        Feed feed = loader.getFeed(url, 60000);
        for (int i = 0; feed.isLoading() && i < 200; i++) {
            Thread.sleep(25);
            feed = loader.getFeed(url, 60000);
        }
        return feed;
    }

    @Test
    public void feedsLoadInTheBackgroundAndAreCachedPerUser() throws Exception {
        Host.login("alice");
        String url = base + "/rss";
        // The first request for an address only starts the background load.
        assertTrue(loader.getFeed(url, 60000).isLoading());
        Feed feed = loaded(url);
        assertEquals("News", feed.getTitle());
        assertEquals("http://news.example/", feed.getHomeAddress());
        // Only the first 25 of the 30 items are kept, in document order: entry 0 is "Item 1" and
        // entry 24 links to item 25.
        assertEquals(25, feed.getEntries().size());
        assertEquals("Item 1", feed.getEntries().get(0).getTitle());
        assertEquals("http://news.example/25", feed.getEntries().get(24).getLink());
        // The same object comes back from the cache, and the server has seen only one request.
        assertSame(feed, loader.getFeed(url, 60000));
        assertEquals(1, rssRequests.get());

        Host.login("bob");
        // Another user has a separate cache entry, so loading starts again and the request count
        // rises to 2.
        assertTrue(loader.getFeed(url, 60000).isLoading());
        assertEquals("News", loaded(url).getTitle());
        assertEquals(2, rssRequests.get());

        Feed atom = loaded(base + "/atom");
        assertEquals("Log", atom.getTitle());
        assertEquals("First", atom.getEntries().get(0).getTitle());
        assertEquals("http://log.example/1", atom.getEntries().get(0).getLink());
    }

    @Test
    public void errorsOfTheAddress() throws Exception {
        Host.login("alice");
        // An empty address is answered with an error at once, without a background load.
        assertEquals("The address of the feed is not set.", loader.getFeed("", 60000).getFeedError());
        assertEquals("The feed cannot be loaded: The server answered with HTTP status 404.",
            loaded(base + "/missing").getFeedError());
        // For the 401 path the test only requires the message to contain the address.
        assertTrue(loaded(base + "/secret").getFeedError().contains(base + "/secret"));
    }

    @Test
    public void pruningDropsExpiredThenOldestFeeds() {
        SynchronizedFeedCache cache = new SynchronizedFeedCache();
        long now = System.currentTimeMillis();
        // Adds MAX_COUNT_OF_FEEDS_IN_CACHE + 1 feeds. Feed 0 was reloaded longer ago than the
        // maximum lifetime, so it has expired. Feed i was reloaded i seconds ago, so the highest
        // index is the oldest feed that has not expired.
        for (int i = 0; i <= FeedLoaderImpl.MAX_COUNT_OF_FEEDS_IN_CACHE; i++) {
            Feed feed = new Feed();
            feed.setLastReload(i == 0 ? now - FeedLoaderImpl.MAX_LIFETIME_OF_FEED_IN_CACHE - 1000 : now - i * 1000L);
            cache.put(new FeedCacheKey("u" + i, "alice"), feed);
        }
        cache.removeOldest();
        // From MAX + 1 entries down to MAX − MIN_REMOVED_ITEMS means MIN_REMOVED_ITEMS + 1 entries
        // go. The expired feed 0 and the oldest remaining feed are among them, while the newest
        // feed, u1, stays.
        assertEquals(FeedLoaderImpl.MAX_COUNT_OF_FEEDS_IN_CACHE - FeedLoaderImpl.MIN_REMOVED_ITEMS, cache.size());
        assertNull(cache.get(new FeedCacheKey("u0", "alice")));
        assertNull(cache.get(new FeedCacheKey("u" + FeedLoaderImpl.MAX_COUNT_OF_FEEDS_IN_CACHE, "alice")));
        assertNotNull(cache.get(new FeedCacheKey("u1", "alice")));
        // The user is part of the key, so the same address looked up for another user misses.
        assertNull(cache.get(new FeedCacheKey("u1", "bob")));
    }
}
