package com.hp.systinet.sc.impl.bulk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.hp.systinet.platform.bulk.BulkOperationResultInfo;
import com.hp.systinet.repository.sdm.CategoryConstants;
import com.hp.systinet.repository.sdm.properties.Uuid;
import com.hp.systinet.repository.sdm.propertytypes.Url;
import com.hp.systinet.sc.bulk.SynchronizeSettings;
import com.hp.systinet.sc.impl.L10nApplicationImpl;
import com.hp.systinet.sc.impl.widgets.L10nWidgets;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.systinet.platform.utils.BundleHelper;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

public class SynchronizeTest {
    private static final String BULK_BUNDLE = "com.hp.systinet.sc.ui.impl.bulk.BulkComponentsMessages";

    /** Serves the path's name as data; {@code /missing} is not found. */
    private static HttpServer origin() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                byte[] data = exchange.getRequestURI().getPath().substring(1).getBytes("UTF-8");
                boolean missing = exchange.getRequestURI().getPath().equals("/missing");
                exchange.sendResponseHeaders(missing ? 404 : 200, missing ? -1 : data.length);
                exchange.getResponseBody().write(missing ? new byte[0] : data);
                exchange.close();
            }
        });
        server.start();
        return server;
    }

    /** A schema of alice with the origin path, policy, data and the data last synchronized. */
    private static Uuid schema(String origin, String path, Object policy, String content, String synced) {
        return BulkTests.create("alice", "xmlSchemaArtifact", path, "originUrl", path == null ? null : new Url(origin + path),
            "location", "schemas/" + path + System.nanoTime(), "r_synchronizationKind", policy, "content", bytes(content), "syncedContent", bytes(synced));
    }

    private static byte[] bytes(String text) {
        return text.getBytes();
    }

    private static String content(Uuid uuid) {
        return new String((byte[]) BulkTests.read(uuid).getSingleProperty("content"));
    }

    @Test
    public void synchronizesDataFromOrigin() throws IOException {
        HttpServer server = origin();
        try {
            String origin = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            Uuid changed = schema(origin, "v2", CategoryConstants.SYNCHRONIZATION_AUTO, "v1", "v1");
            Uuid unchanged = schema(origin, "same", CategoryConstants.SYNCHRONIZATION_MANUAL, "same", "same");
            Uuid edited = schema(origin, "v3", CategoryConstants.SYNCHRONIZATION_AUTO, "mine", "v1");
            Uuid noPolicy = schema(origin, "v4", null, "v1", "v1");
            Uuid noOrigin = schema(origin, null, CategoryConstants.SYNCHRONIZATION_AUTO, "v1", "v1");
            Uuid dead = schema(origin, "missing", CategoryConstants.SYNCHRONIZATION_AUTO, "v1", "v1");
            Uuid contact = BulkTests.create("alice", "contactArtifact", "Contact");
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

            info = BulkTests.run("alice", "synchronize", new SynchronizeSettings(), edited);
            assertEquals("v3", content(edited));
        } finally {
            server.stop(0);
        }
    }
}
