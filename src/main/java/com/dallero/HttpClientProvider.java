/*
 * Builds an Apache HttpClient for Guice injection with up to 20 pooled connections, a 15 s connect
 * timeout and a 30 s socket timeout. Each get() call builds a new client. When the
 * "dallero.server" system property is non-empty, a hand-made connection manager and a route
 * planner send every request to that one host instead of the host in its URL.
 */
package com.dallero;

import com.google.inject.Provider;

import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.routing.HttpRoute;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.DefaultRoutePlanner;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.protocol.HttpContext;

/**
 * The one HttpClient of the app, shared by loaders and tasks. When the system property
 * "dallero.server" names a host:port, every request is sent there as plain HTTP, whatever host
 * its URL names.
 */
public class HttpClientProvider implements Provider<HttpClient> {

    @Override
    public HttpClient get() {
        HttpClientBuilder builder = HttpClientBuilder.create()
                .setMaxConnTotal(20).setMaxConnPerRoute(20)
                .setDefaultRequestConfig(RequestConfig.custom()
                        .setConnectTimeout(15000).setSocketTimeout(30000).build());
        String server = System.getProperty("dallero.server");
        // An unset or empty property keeps normal routing by each request's own URL.
        if (server != null && server.length() > 0) {
            final HttpHost host = HttpHost.create("http://" + server);
            PoolingHttpClientConnectionManager manager = new PoolingHttpClientConnectionManager(
                    RegistryBuilder.<ConnectionSocketFactory>create()
                            .register("http", PlainConnectionSocketFactory.getSocketFactory()).build());
            // The builder's setMaxConnTotal and setMaxConnPerRoute do not apply to a connection
            // manager set by hand, so the limits of 20 are set again here.
            manager.setMaxTotal(20);
            manager.setDefaultMaxPerRoute(20);
            builder.setConnectionManager(manager).setRoutePlanner(new DefaultRoutePlanner(null) {
                @Override
                public HttpRoute determineRoute(HttpHost target, HttpRequest request, HttpContext context) {
                    // Ignores the target and returns a direct route to the fixed host; only the
                    // "http" scheme is registered above, which is the scheme of that route.
                    return new HttpRoute(host);
                }
            });
        }
        return builder.build();
    }
}
