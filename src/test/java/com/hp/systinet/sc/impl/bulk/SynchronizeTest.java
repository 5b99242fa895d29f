/*
 * Tests the "synchronize" bulk operation against a local HTTP server that serves each request
 * path's name as the document data. Each xmlSchemaArtifact stores an origin URL, a synchronization
 * policy, its current content and the content from its last synchronization; their relationship
 * decides each outcome. One run covers updated, unchanged, locally edited, skipped and failed
 * artifacts, and a second run without keepLocalChanges overwrites the local edit. The server is
 * stopped in finally.
 */
package com.hp.systinet.sc.impl.bulk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.hp.systinet.platform.bulk.BulkOperationResultInfo;
import com.hp.systinet.repository.sdm.CategoryConstants;
import com.hp.systinet.repository.sdm.properties.Uuid;
import com.hp.systinet.repository.sdm.propertytypes.Url;
import com.hp.systinet.sc.bulk.SynchronizeSettings;
import com.hp.systinet.sc.impl.L10nApplicationImpl;
import com.hp.systinet.sc.impl.TestHost;
import com.hp.systinet.sc.impl.widgets.L10nWidgets;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.systinet.platform.utils.BundleHelper;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

public class SynchronizeTest {
    /**
     * Bundle that holds the skip reasons compared below.
     */
    private static final String BULK_BUNDLE = "com.hp.systinet.sc.ui.impl.bulk.BulkComponentsMessages";

    /** Serves the path's name as data; {@code /missing} is not found. */
    private static HttpServer origin() throws IOException {
        // The handler answers 404 with no body for /missing and 200 otherwise, with the body being
        // the path after its leading slash: a request for /v2 returns v2.
        return TestHost.serve(new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                TestHost.answer(exchange, path.equals("/missing") ? 404 : 200, path.equals("/missing") ? null : path.substring(1));
            }
        });
    }

    /** A schema of alice with the origin path, policy, data and the data last synchronized. */
    private static Uuid schema(String origin, String path, Object policy, String content, String synced) {
        // A null path also leaves originUrl null; the location gets System.nanoTime appended so
        // that several schemas in one test get distinct locations.
        return TestHost.create("alice", "xmlSchemaArtifact", path, "originUrl", path == null ? null : new Url(origin + path),
            "location", "schemas/" + path + System.nanoTime(), "r_synchronizationKind", policy, "content", bytes(content),
            "syncedContent", bytes(synced)).get_uuid();
    }

    private static byte[] bytes(String text) {
        // Encoded with the platform default charset, the same one content uses to decode, so the
        // round trip keeps the ASCII test strings.
        return text.getBytes();
    }

    private static String content(Uuid uuid) {
        return new String((byte[]) BulkTests.read(uuid).getSingleProperty("content"));
    }

    @Test
    public void synchronizesDataFromOrigin() throws IOException {
        HttpServer server = origin();
        try {
            String origin = TestHost.address(server) + "/";
            // Content v1 equals the last synchronized v1 and the origin now serves v2, so the
            // schema is updated and reported as CHANGED.
            Uuid changed = schema(origin, "v2", CategoryConstants.SYNCHRONIZATION_AUTO, "v1", "v1");
            // The origin serves the stored data, so the result is UNCHANGED; the manual policy
            // still synchronizes when the operation is run on it.
            Uuid unchanged = schema(origin, "same", CategoryConstants.SYNCHRONIZATION_MANUAL, "same", "same");
            // Content "mine" differs from the synchronized v1, so with keepLocalChanges the local
            // data is kept, yet the schema still counts as successful.
            Uuid edited = schema(origin, "v3", CategoryConstants.SYNCHRONIZATION_AUTO, "mine", "v1");
            // No policy makes the schema skipped, and no origin URL does too; the 404 from
            // /missing makes it fail with a message that names the path.
            Uuid noPolicy = schema(origin, "v4", null, "v1", "v1");
            // With a null path, no origin URL is stored and the location becomes "schemas/null"
            // followed by the time.
            Uuid noOrigin = schema(origin, null, CategoryConstants.SYNCHRONIZATION_AUTO, "v1", "v1");
            Uuid dead = schema(origin, "missing", CategoryConstants.SYNCHRONIZATION_AUTO, "v1", "v1");
            // A contact holds no data, so it fails as not being a data artifact.
            Uuid contact = TestHost.create("alice", "contactArtifact", "Contact").get_uuid();
            SynchronizeSettings settings = new SynchronizeSettings();
            settings.setKeepLocalChanges(true);

            BulkOperationResultInfo info = BulkTests.run("alice", "synchronize", settings, changed, unchanged, edited, noPolicy, noOrigin, dead, contact);
            assertEquals(new HashSet<Uuid>(Arrays.asList(changed, unchanged, edited)), info.getSuccessful());
            assertEquals(new L10nWidgets("resourceStatus.CHANGED").toString(), info.getSuccessMessage(changed));
            assertEquals(new L10nWidgets("resourceStatus.UNCHANGED").toString(), info.getSuccessMessage(unchanged));
            assertEquals("v2", content(changed));
            assertEquals("mine", content(edited));
            assertEquals(BundleHelper.getString("synchronize.invalidSynchronizationPolicy", BULK_BUNDLE), info.getSkipped().get(noPolicy));
            assertEquals(BundleHelper.getString("synchronize.emptyLocationOrSourceURL", BULK_BUNDLE), info.getSkipped().get(noOrigin));
            assertTrue(info.getFailed().get(dead).contains("missing"));
            assertEquals(new L10nApplicationImpl("acceptor.notDataArtifact").getString(), info.getFailed().get(contact));

            // Default settings do not keep local changes, so the edited schema now takes the
            // origin's v3.
            BulkTests.run("alice", "synchronize", new SynchronizeSettings(), edited);
            assertEquals("v3", content(edited));
        } finally {
            // Stops the server at once, with no delay, even when an assertion above fails.
            server.stop(0);
        }
    }
}
