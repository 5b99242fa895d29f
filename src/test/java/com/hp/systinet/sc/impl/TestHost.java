package com.hp.systinet.sc.impl;

import com.hp.systinet.repository.RepositoryAcl;
import com.hp.systinet.repository.RepositoryService;
import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.ArtifactFactory;
import com.hp.systinet.repository.sdm.properties.Uuid;
import com.hp.systinet.sc.datasource.DataSource;
import com.hp.systinet.sc.datasource.DataSourceFactory;
import com.hp.systinet.sc.datasource.Filter;
import com.hp.systinet.sc.datasource.filter.FilterDescriptor;
import com.hp.systinet.sc.datasource.filter.ValueCondition;
import com.hp.systinet.sc.datasource.filter.ValueOperator;
import com.hp.systinet.security.acl.Action;
import com.hp.systinet.security.acl.PrincipalWithActions;
import com.hp.systinet.security.role.Principal;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.systinet.platform.tool.job.Job;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.Collections;

import org.springframework.context.ApplicationContext;

import standin.Host;

/**
 * One started host for all tests; artifacts, searches and servers made as the caller would.
 */
public final class TestHost {
    private static ApplicationContext context;

    private TestHost() {
    }

    /**
     * Synchronized so the host starts only once even when called from several threads. Every later
     * call returns the same context.
     */
    public static synchronized ApplicationContext context() {
        if (context == null) {
            context = Host.start();
        }
        return context;
    }

    public static <T> T bean(Class<T> type) {
        return context().getBean(type);
    }

    /** Gives the user READ, or READ and WRITE, on the artifact; as its owner. */
    public static void grant(String owner, Uuid uuid, String user, Action... actions) {
        // The ACL is changed as the owner, and the owner stays logged in afterwards.
        Host.login(owner);
        PrincipalWithActions entry = new PrincipalWithActions(Principal.getUserPrincipal(user));
        entry.setActions(Arrays.asList(actions));
        bean(RepositoryAcl.class).addAcl(Collections.singletonList(uuid), Collections.singletonList(entry));
    }

    /** Creates an artifact of the type as the user, with the single properties given as name and value pairs. */
    public static ArtifactBase create(String user, String type, String name, Object... properties) {
        Host.login(user);
        ArtifactBase artifact = bean(ArtifactFactory.class).newArtifact(type);
        artifact.setName(name);
        // Steps by two over name and value pairs. An odd count ends in
        // ArrayIndexOutOfBoundsException, and a name that is not a String ends in
        // ClassCastException.
        for (int i = 0; i < properties.length; i += 2) {
            artifact.setSingleProperty((String) properties[i], properties[i + 1]);
        }
        return bean(RepositoryService.class).createArtifact(artifact, null);
    }

    /** Runs a new job of the bean on no artifacts as the current user; stopped first if asked. */
    public static Job.Result runJob(String bean, boolean stopped) throws Exception {
        Job job = (Job) context().getBean(bean);
        // A stopped job is still processed, so the result shows how it ends after a stop.
        if (stopped) {
            job.stop();
        }
        return job.process(Collections.<Job.JobParameter>emptyList(), Collections.<Uuid>emptyList());
    }

    /** A DQL data source of the query, as the UI gets it. */
    public static DataSource dql(String query) {
        return bean(DataSourceFactory.class).getDataSource("dataSource.dql", Collections.<String, Object>singletonMap("query", query));
    }

    /** Adds to the data source a filter of the descriptor with one value, and the value's operator unless null. */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public static void addFilter(DataSource dataSource, FilterDescriptor descriptor, Object value, ValueOperator operator) {
        Filter filter = dataSource.createFilter(descriptor);
        // Gives an empty condition of the filter's kind; it becomes one of the filter's values
        // only once added below.
        ValueCondition condition = filter.getValues().newValue();
        condition.setValue(value);
        // Without an operator, the condition keeps the one newValue gave it.
        if (operator != null) {
            condition.setOperator(operator);
        }
        filter.getValues().add(condition);
        dataSource.addFilter(filter);
    }

    /** Starts a server on 127.0.0.1, on a free port, that the handler answers. */
    public static HttpServer serve(HttpHandler handler) throws IOException {
        // Port 0 lets the system pick a free port, and a backlog of 0 takes the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", handler);
        server.start();
        return server;
    }

    /** The address of the server, without a slash at the end. */
    public static String address(HttpServer server) {
        // The port is the one picked at start, read back from the bound address.
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Answers the request with the status and the body; none if null. */
    public static void answer(HttpExchange exchange, int status, String body) throws IOException {
        // Encoded to UTF-8 first, so the length sent counts bytes rather than chars.
        byte[] bytes = body == null ? new byte[0] : body.getBytes("UTF-8");
        // A length of -1 tells HttpServer there is no body; 0 would mean a chunked body instead.
        exchange.sendResponseHeaders(status, body == null ? -1 : bytes.length);
        exchange.getResponseBody().write(bytes);
        // Closing ends the exchange; until then the client is still waiting.
        exchange.close();
    }
}
