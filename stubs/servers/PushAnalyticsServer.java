// Stand-in for the push analytics server (not rebuilt): it takes the events of push messages, each
// with its type and message id, and keeps them in the order received.
package servers;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class PushAnalyticsServer extends HttpsStandIn {
    private static final PushAnalyticsServer INSTANCE = new PushAnalyticsServer();

    /** The events taken, in order. */
    public final List<JSONObject> events = Collections.synchronizedList(new ArrayList<JSONObject>());

    public static PushAnalyticsServer start() throws Exception {
        INSTANCE.listen("https://analytics.push.cynovio.com");
        return INSTANCE;
    }

    @Override
    protected String answer(String method, String path, Map<String, String> query, String body) throws Exception {
        if (!"POST".equals(method) || !"/v1/events".equals(path)) {
            throw new IllegalArgumentException("no such API " + method + " " + path);
        }
        JSONObject event = new JSONObject(body);
        if (event.optString("eventType").isEmpty() || event.optString("messageId").isEmpty()) {
            throw new IllegalArgumentException("eventType and messageId are required");
        }
        events.add(event);
        return new JSONObject().put("header", new JSONObject().put("isSuccessful", true)).toString();
    }
}
