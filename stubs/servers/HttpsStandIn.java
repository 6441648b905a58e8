// Base of the HTTPS server stand-ins (the Gamebase gateway, the push analytics server, the Weibo
// API). Each listens where its URL's host name resolves and at the URL's port: tests and the
// example route the literal host names to loopback addresses (src/test/resources/hosts) and give
// the certificate through javax.net.ssl.keyStore / trustStore (surefire's argLine).
package servers;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLContext;

public abstract class HttpsStandIn implements HttpHandler {
    /** Each request, as "METHOD path?query body", in the order received. */
    public final List<String> received = Collections.synchronizedList(new ArrayList<String>());
    private HttpsServer server;

    protected synchronized void listen(String url) throws Exception {
        if (server != null) {
            return;
        }
        URI uri = URI.create(url);
        InetAddress address = InetAddress.getByName(uri.getHost());
        InetSocketAddress at = new InetSocketAddress(address, uri.getPort() < 0 ? 443 : uri.getPort());
        // Another test run on the same machine may hold the address for a while: wait for it.
        server = Ports.whenFree(180, () -> HttpsServer.create(at, 0));
        server.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
        server.createContext("/", this);
        server.start();
    }

    /** The JSON answer to a request; an IllegalArgumentException answers 400 with its message. */
    protected abstract String answer(String method, String path, Map<String, String> query, String body) throws Exception;

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        URI uri = exchange.getRequestURI();
        received.add(exchange.getRequestMethod() + " " + uri + " " + body);
        int code = 200;
        String response;
        try {
            response = answer(exchange.getRequestMethod(), uri.getPath(), form(uri.getRawQuery()), body);
        } catch (IllegalArgumentException e) {
            code = 400;
            response = "{\"error\":\"" + e.getMessage() + "\"}";
        } catch (Exception e) {
            code = 500;
            response = "{\"error\":\"" + e + "\"}";
        }
        byte[] bytes = response.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The fields of a query string or form body. */
    protected static Map<String, String> form(String text) {
        Map<String, String> fields = new HashMap<>();
        if (text != null && !text.isEmpty()) {
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                fields.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return fields;
    }
}
