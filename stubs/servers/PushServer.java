// Stand-in for the cloud push server (push registration; not rebuilt). It listens on port 443 (HTTPS) of the
// address that api-push.cloud.pridalio.com resolves to (tests and examples map it to this machine
// in src/test/resources/hosts): POST /push/v2.0/appkeys/{appKey}/tokens keeps a device token with
// its consents for a user, GET .../tokens?userId= answers the user's token.
package servers;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.SSLContext;

public class PushServer {
    private static PushServer instance;

    /** "appKey/userId" → the last token registered. */
    public final Map<String, JSONObject> tokens = new ConcurrentHashMap<>();
    private final HttpsServer http;

    private PushServer() throws IOException {
        http = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("api-push.cloud.pridalio.com"), 443), 0);
        http.createContext("/push/v2.0/appkeys/", this::handle);
    }

    public static synchronized PushServer start() throws Exception {
        if (instance != null) instance.stop();
        instance = Ports.whenFree(30, PushServer::new);
        instance.http.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
        instance.http.start();
        return instance;
    }

    public synchronized void stop() {
        http.stop(0);
        if (instance == this) instance = null;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String appKey = exchange.getRequestURI().getPath().split("/")[4];
        String query = exchange.getRequestURI().getQuery();
        JSONObject answer = new JSONObject();
        try {
            JSONObject token = null;
            boolean successful;
            if (exchange.getRequestMethod().equals("POST")) {
                token = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                successful = !token.optString("token").isEmpty() && !token.optString("userId").isEmpty();
                if (successful) tokens.put(appKey + "/" + token.getString("userId"), token);
            } else {
                token = tokens.get(appKey + "/" + (query == null ? "" : query.replaceFirst("^userId=", "")));
                successful = token != null;
            }
            answer.put("header", new JSONObject().put("isSuccessful", successful).put("resultCode", successful ? 0 : 400));
            answer.put("token", token);
        } catch (Exception e) {
            answer = new JSONObject();
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
