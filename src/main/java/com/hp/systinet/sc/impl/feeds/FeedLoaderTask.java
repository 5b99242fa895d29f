package com.hp.systinet.sc.impl.feeds;

import com.hp.systinet.sc.feeds.Feed;
import com.hp.systinet.sc.impl.L10nApplicationImpl;
import com.hp.systinet.security.auth.SecurityContext;
import com.sun.syndication.feed.synd.SyndFeed;
import com.sun.syndication.io.SyndFeedInput;
import com.systinet.platform.utils.RepositoryBundle;

import java.io.IOException;
import java.util.concurrent.Callable;

import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hp.systinet.http.CredentialsException;
import org.hp.systinet.http.HTTPClient;
import org.idoox.transport.InputMessage;
import org.xml.sax.InputSource;

/**
 * This task can download the feed from URL and store it into the cache. It runs in separated thread, which is
 * controlled by TaskExecutor instance.
 * 
 */
class FeedLoaderTask implements Runnable {

	/**
	 * Logger
	 */
	private static final Log log = LogFactory.getLog(FeedLoaderTask.class);
	/**
	 * Instance of the cache
	 */
	private SynchronizedFeedCache cache;
	/**
	 * Url for download
	 */
	private String url;
	/**
	 * Url for store feed in cache
	 */
	private String feedCacheUrl;

    SecurityContext securityContext;

	/**
	 * Constructor.
	 * 
	 * @param feedCache
	 *            instance of cache
	 * @param url
	 *            for download feed
	 * @param feedCacheUrl
	 *            url of feed that stored in cache
	 * @param securityContext
	 *            security context the feed is downloaded in
	 */
	public FeedLoaderTask(SynchronizedFeedCache feedCache, String url, String feedCacheUrl, SecurityContext securityContext) {
		this.cache = feedCache;
		this.url = url;
		this.feedCacheUrl = feedCacheUrl;
        this.securityContext = securityContext;
	}

	/**
	 * The first, download feed from URL, then update the feed in cache.
	 */
	public void run() {
		Feed retFeed = new Feed();
		retFeed.setAddressOfFeed(feedCacheUrl);
		// The reload time is set even when the load fails, so a failed feed is not retried until
		// reloadInterval passes.
		retFeed.setLastReload(System.currentTimeMillis());
		retFeed.setFeedError("");
		InputMessage inMess = null;

		try {
            // The executor thread has no context of its own, so the download runs as the
            // requesting user.
            final HttpMethod response = (HttpMethod) SecurityContext.doAs(securityContext, new Callable<HttpMethod>() {
                public HttpMethod call() throws Exception {
                    return HTTPClient.doGet(url, null, null, null, null);
                }
            });
            SyndFeedInput input = new SyndFeedInput();
            SyndFeed feed = null;
            try {
                // Any status other than 200 is turned into an error feed by the generic catch
                // below.
                if(response.getStatusCode() != HttpStatus.SC_OK) {
                    throw new IOException(RepositoryBundle.getString("com.systinet.platform.rest.service.StylesheetOutputMessage.ReceivedHttpStatus", new Object[]{response.getStatusCode()}));
                }
                feed = input.build(new InputSource(response.getResponseBodyAsStream()));
            } finally {
                // The connection is released whether or not parsing succeeds.
                response.releaseConnection();
            }
        	FeedLoaderImpl.updateFeed(feed, retFeed);

		} catch (CredentialsException e) {
			// Credential failures keep their own message rather than the generic unavailable text.
			retFeed.setFeedError(e.getLinkMsg());
		} catch (Exception e) {
			log.debug(e);
			retFeed.setFeedError(new L10nApplicationImpl("feeds.unavailableFeed", e.getLocalizedMessage())
					.toString());
		} finally {
			// Always runs, so the cache entry never stays marked as loading, even after an error.
			retFeed.setLoading(false);
            String username = securityContext.getName();
            // The key must match the one getFeed builds, using the same URL and user name, or the
            // placeholder would never be replaced.
            cache.put(new FeedCacheKey(feedCacheUrl, username), retFeed);
			try {
				if (inMess != null) {					
					inMess.close();
				}
			} catch (IOException e) {
				log.debug(e);				
			}
		}
	}
}
