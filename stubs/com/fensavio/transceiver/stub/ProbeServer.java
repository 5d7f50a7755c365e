/*
 * Stand-in for the remote probe server that LocalDns queries (GET /enq/probe_redis), which cannot
 * be had here. It serves HTTPS on 127.0.0.1 and answers what this machine resolves for the asked
 * name.
 */
package com.fensavio.transceiver.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Base64;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ProbeServer {
    private final HttpsServer server;

    /**
     * Starts on 127.0.0.1 at the given port (0 picks a free one). The TLS key is read from the
     * PKCS12 file the build makes at test time, which the client JVM also uses as its trust store
     * (javax.net.ssl.trustStore / trustStorePassword).
     */
    public ProbeServer(int port) throws Exception {
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        // The first TLS provider, as the client gets: Conscrypt under Robolectric. The JDK's own
        // TLS fails to start while Conscrypt is ahead of it.
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/enq/probe_redis", this::handle);
        server.start();
    }

    /**
     * host:port to use as TransceiverManager.baseUrl.
     */
    public String hostPort() {
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status;
        String body = "";
        String query = exchange.getRequestURI().getRawQuery();
        try {
            if (query == null || !query.startsWith("domain=") || query.length() == "domain=".length()) {
                throw new IllegalArgumentException("no domain");
            }
            // Base64 is taken as sent ('+' is not a space here)
            String name = new String(Base64.getDecoder().decode(query.substring("domain=".length())),
                    StandardCharsets.UTF_8);
            String address = InetAddress.getByName(name).getHostAddress();
            // the name resolved, so it holds no characters that need JSON escaping
            body = String.format("{\"domain\":\"%s\",\"address\":\"%s\"}", name, address);
            status = 200;
        } catch (UnknownHostException ex) {
            status = 404;
        } catch (IllegalArgumentException ex) {
            status = 400;
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
