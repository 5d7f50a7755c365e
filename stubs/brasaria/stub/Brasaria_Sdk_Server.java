/*
 * Stand-in for the SDK's server (login check and billing), which cannot be had here: a small HTTP
 * server on this machine at the URL the app's settings name. It checks a login from the request
 * it gets, and answers every billing call unpaid.
 */
package brasaria.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.util.HashMap;

public class Brasaria_Sdk_Server {

    /** Starts the server on the host and port of baseUrl. */
    public static HttpServer start(String baseUrl) throws IOException {
        URL url = new URL(baseUrl);
        HttpServer server = HttpServer.create(new InetSocketAddress(url.getHost(), url.getPort()), 0);
        server.createContext("/palmBilling/common/logincheck.do", exchange -> {
            HashMap<String, String> form = readForm(exchange);
            String platformId = form.get("platformId");
            String openId = form.get("openId");
            String token = "0282".equals(platformId) ? form.get("openKey")
                    : "0283".equals(platformId) ? form.get("accessToken") : null;
            boolean ok = openId != null && !openId.isEmpty() && token != null && !token.isEmpty();
            answer(exchange, ok ? "{\"code\":0,\"openId\":\"" + openId + "\"}" : "{\"code\":1,\"msg\":\"login check failed\"}");
        });
        // billing: the order is never paid here
        server.createContext("/palmBilling/common/querypay.do", exchange -> {
            readForm(exchange);
            answer(exchange, "no");
        });
        server.createContext("/palmBilling/common/rcallback.do", exchange -> {
            readForm(exchange);
            answer(exchange, "FAIL");
        });
        server.start();
        return server;
    }

    private static HashMap<String, String> readForm(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        in.transferTo(body);
        HashMap<String, String> form = new HashMap<>();
        for (String pair : body.toString("UTF-8").split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static void answer(HttpExchange exchange, String text) throws IOException {
        byte[] bytes = text.getBytes("UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
