// Stand-in for the host: the catalog server's HTTP client, handing on to commons-httpclient.
package org.hp.systinet.http;

import java.io.IOException;
import java.util.Map;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.commons.httpclient.auth.AuthScope;
import org.apache.commons.httpclient.methods.GetMethod;

/** Sends requests; the caller reads the response and releases the method's connection. */
public final class HTTPClient {

    private HTTPClient() {
    }

    /**
     * Sends a GET to the url, with the user's credentials and the headers when given, through the client
     * given or a new one.
     *
     * @return the executed method, its response ready to read
     * @throws CredentialsException when the server answers 401
     */
    public static HttpMethod doGet(String url, String user, String password, Map<String, String> headers,
            HttpClient client) throws IOException, CredentialsException {
        HttpClient http = client == null ? new HttpClient() : client;
        if (user != null) {
            http.getState().setCredentials(AuthScope.ANY, new UsernamePasswordCredentials(user, password));
        }
        GetMethod get = new GetMethod(url);
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                get.addRequestHeader(header.getKey(), header.getValue());
            }
        }
        if (http.executeMethod(get) == HttpStatus.SC_UNAUTHORIZED) {
            get.releaseConnection();
            throw new CredentialsException(url);
        }
        return get;
    }
}
