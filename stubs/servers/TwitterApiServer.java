// Stand-in for Twitter's API (a sign-in service, not rebuilt): OAuth 1.0a's request token, the
// sign-in page that shows a PIN for the user named in its query (screen_name), the access token,
// and the REST calls the SDK makes (verify credentials, post, users, friends). Calls are told apart
// by the oauth_token of their Authorization header; signatures are not checked. Every user it
// knows counts as a friend of every other.
package servers;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class TwitterApiServer extends HttpsStandIn {
    private static final TwitterApiServer INSTANCE = new TwitterApiServer();
    private static final ThreadLocal<Map<String, String>> OAUTH = new ThreadLocal<>();

    /** user id → screen name. */
    public final Map<Long, String> users = new LinkedHashMap<>();
    /** The posts made, as "user id: text" ("+image" when one came with it). */
    public final java.util.List<String> posts = new java.util.concurrent.CopyOnWriteArrayList<>();
    /** request token → {pin, user id} once signed in; access token → user id. */
    private final Map<String, String[]> requestTokens = new ConcurrentHashMap<>();
    private final Map<String, Long> accessTokens = new ConcurrentHashMap<>();

    public static TwitterApiServer start() throws Exception {
        INSTANCE.listen("https://api.twitter.com/");
        return INSTANCE;
    }

    /** A user signed in with a valid access token, as after the OAuth flow: {token, secret}. */
    public synchronized String[] grant(String screenName) {
        String token = "twitter:" + user(screenName);
        accessTokens.put(token, user(screenName));
        return new String[] {token, UUID.randomUUID().toString()};
    }

    private synchronized long user(String screenName) {
        for (Map.Entry<Long, String> user : users.entrySet())
            if (user.getValue().equals(screenName)) return user.getKey();
        long id = 1000L + users.size();
        users.put(id, screenName);
        return id;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> oauth = new HashMap<>();
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        if (header != null && header.startsWith("OAuth "))
            for (String pair : header.substring(6).split(",")) {
                String[] kv = pair.trim().split("=", 2);
                oauth.put(kv[0], URLDecoder.decode(kv[1].replace("\"", ""), StandardCharsets.UTF_8));
            }
        OAUTH.set(oauth);
        super.handle(exchange);
    }

    @Override
    protected String answer(String method, String path, Map<String, String> query, String body) throws Exception {
        Map<String, String> oauth = OAUTH.get();
        String token = oauth.get("oauth_token");
        switch (path) {
            case "/oauth/request_token": {
                if (oauth.get("oauth_consumer_key") == null || oauth.get("oauth_callback") == null)
                    throw new IllegalArgumentException("missing consumer key or callback");
                String requestToken = "rt-" + UUID.randomUUID();
                requestTokens.put(requestToken, new String[2]);
                return "oauth_token=" + requestToken + "&oauth_token_secret=" + UUID.randomUUID() + "&oauth_callback_confirmed=true";
            }
            case "/oauth/authorize": {
                String[] grant = requestTokens.get(query.get("oauth_token"));
                if (grant == null) throw new IllegalArgumentException("unknown request token");
                grant[0] = String.format("%07d", new Random().nextInt(10000000));
                grant[1] = String.valueOf(user(query.getOrDefault("screen_name", "player")));
                return "<html><body><p>Enter this PIN in the game:</p><code>" + grant[0] + "</code></body></html>";
            }
            case "/oauth/access_token": {
                String[] grant = requestTokens.remove(String.valueOf(token));
                if (grant == null || grant[0] == null || !grant[0].equals(oauth.get("oauth_verifier")))
                    throw new IllegalArgumentException("invalid verifier");
                long id = Long.parseLong(grant[1]);
                String accessToken = "twitter:" + id;
                accessTokens.put(accessToken, id);
                return "oauth_token=" + accessToken + "&oauth_token_secret=" + UUID.randomUUID() + "&user_id=" + id + "&screen_name=" + users.get(id);
            }
        }
        Long me = token == null ? null : accessTokens.get(token);
        if (me == null) throw new IllegalArgumentException("Invalid or expired token");
        switch (path) {
            case "/1.1/account/verify_credentials.json":
                return user(me).toString();
            case "/1.1/statuses/update.json":
            case "/1.1/statuses/update_with_media.json": {
                boolean image = path.contains("media");
                String text = image ? body.replaceAll("(?s).*name=\"status\"\r\n\r\n(.*?)\r\n--.*", "$1") : form(body).get("status");
                posts.add(me + ": " + text + (image && body.contains("name=\"media[]\"") ? "+image" : ""));
                return new JSONObject().put("id", posts.size()).put("text", text).put("user", user(me)).toString();
            }
            case "/1.1/users/show.json":
                return user(Long.parseLong(query.get("user_id"))).toString();
            case "/1.1/friends/ids.json": {
                JSONArray ids = new JSONArray();
                for (Long id : users.keySet())
                    if (!id.toString().equals(query.get("user_id"))) ids.put(id);
                return new JSONObject().put("ids", ids).toString();
            }
            case "/1.1/users/lookup.json": {
                JSONArray found = new JSONArray();
                for (String id : query.get("user_id").split(","))
                    if (users.containsKey(Long.parseLong(id))) found.put(user(Long.parseLong(id)));
                return found.toString();
            }
        }
        throw new IllegalArgumentException("no such API " + path);
    }

    private JSONObject user(long id) throws Exception {
        if (!users.containsKey(id)) throw new IllegalArgumentException("User not found");
        return new JSONObject().put("id", id).put("id_str", String.valueOf(id)).put("screen_name", users.get(id))
                .put("name", users.get(id)).put("profile_image_url", "https://pbs.twimg.com/profile_images/" + id + ".png");
    }
}
