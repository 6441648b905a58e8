// Stand-in for the Log & Crash servers (not rebuilt): the collector, which takes the events POSTed
// to the report server URL, and the settings server, which answers GET /v2/{project}/logsconf (and
// /v2/settings/{project}/logsconf) with the flags set for that project, 404 when none are. Any other
// GET is answered 200, as a target of the network-insight probe. It listens at the address that the
// host name given resolves to, on the port given; tests and the example route the settings host and
// a collector host to it (src/test/resources/hosts).
package servers;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class LogncrashServer {
    private static final Pattern SETTINGS = Pattern.compile("/v2/(?:settings/)?([^/]+)/logsconf");
    private static HttpServer server;
    /** The events received, as JSON text, in the order received. */
    private static final List<String> events = new ArrayList<>();
    private static final Map<String, String> settings = new HashMap<>();
    private static boolean refusing;

    /** Starts the servers at the host's address (once; a later call keeps the running one) and clears their state. */
    public static synchronized String start(String host, int port) throws IOException, InterruptedException {
        if (server == null) {
            server = Ports.whenFree(2, () -> HttpServer.create(new InetSocketAddress(InetAddress.getByName(host), port), 0));
            server.createContext("/", LogncrashServer::handle);
            server.start();
        }
        events.clear();
        settings.clear();
        refusing = false;
        return "listening on " + server.getAddress();
    }

    /** Stops the servers, freeing the port. */
    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** Sets the settings of a project: the "result" object of the answer, e.g. {"log":{"enable":true},...}. */
    public static synchronized void settings(String projectName, String result) {
        settings.put(projectName, "{\"result\":" + result + "}");
    }

    /** While refusing, the collector answers 503 and keeps nothing. */
    public static synchronized void refuse(boolean refuse) {
        refusing = refuse;
    }

    /** Waits up to 15 s until the collector has received count events; returns those received. */
    public static synchronized List<String> await(int count) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (events.size() < count && System.currentTimeMillis() < end) {
            LogncrashServer.class.wait(100);
        }
        return new ArrayList<>(events);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        int status = 200;
        String answer = "OK";
        synchronized (LogncrashServer.class) {
            Matcher settingsPath = SETTINGS.matcher(exchange.getRequestURI().getPath());
            if (exchange.getRequestMethod().equals("POST")) {
                try {
                    new JSONObject(body);
                    status = refusing ? 503 : 200;
                    answer = refusing ? "{\"header\":{\"isSuccessful\":false}}" : "{\"header\":{\"isSuccessful\":true}}";
                    if (!refusing) {
                        events.add(body);
                        LogncrashServer.class.notifyAll();
                    }
                } catch (Exception malformed) {
                    status = 400;
                }
            } else if (settingsPath.matches()) {
                answer = settings.get(settingsPath.group(1));
                status = answer == null ? 404 : 200;
            }
        }
        byte[] bytes = (answer == null ? "" : answer).getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
