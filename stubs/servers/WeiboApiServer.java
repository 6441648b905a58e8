// Stand-in for the Weibo API's OAuth 2 endpoints and user profiles (a sign-in server, not rebuilt):
// it refreshes an access token for a refresh token, revokes access tokens, and shows the profile of
// the user an access token was granted for (grant() issues tokens as the Weibo app's sign-in would).
package servers;

import org.json.JSONObject;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class WeiboApiServer extends HttpsStandIn {
    private static final WeiboApiServer INSTANCE = new WeiboApiServer();

    /** The access tokens issued and not revoked. */
    public final Set<String> issued = ConcurrentHashMap.newKeySet();
    /** Access and refresh tokens granted to a user → the user's uid. */
    private final Map<String, String> grants = new ConcurrentHashMap<>();

    /** Grants a user an access token and a refresh token. */
    public String[] grant(String uid) {
        String[] tokens = {UUID.randomUUID().toString(), UUID.randomUUID().toString()};
        issued.add(tokens[0]);
        grants.put(tokens[0], uid);
        grants.put(tokens[1], uid);
        return tokens;
    }

    public static WeiboApiServer start() throws Exception {
        INSTANCE.listen("https://api.weibo.com/oauth2/");
        return INSTANCE;
    }

    @Override
    protected String answer(String method, String path, Map<String, String> query, String body) throws Exception {
        // The parameters may come in the query as well as in the form body.
        Map<String, String> form = new java.util.HashMap<>(query);
        form.putAll(form(body));
        if ("/oauth2/access_token".equals(path)) {
            if (!"refresh_token".equals(form.get("grant_type")) || isEmpty(form.get("refresh_token")) || isEmpty(form.get("client_id"))) {
                throw new IllegalArgumentException("invalid_request");
            }
            String token = UUID.randomUUID().toString();
            issued.add(token);
            String uid = grants.get(form.get("refresh_token"));
            if (uid != null) {
                grants.put(token, uid);
            }
            return new JSONObject().put("access_token", token).put("refresh_token", form.get("refresh_token"))
                    .put("expires_in", 86400).put("uid", uid).toString();
        }
        if ("/2/users/show.json".equals(path)) {
            String uid = query.get("uid");
            if (!issued.contains(query.get("access_token")) || uid == null || !uid.equals(grants.get(query.get("access_token")))) {
                throw new IllegalArgumentException("invalid_access_token");
            }
            return new JSONObject().put("id", uid).put("screen_name", "weibo-" + uid)
                    .put("profile_image_url", "https://tva1.sinaimg.cn/default/" + uid + ".jpg").toString();
        }
        if ("/oauth2/revokeoauth2".equals(path)) {
            return new JSONObject().put("result", String.valueOf(issued.remove(form.get("access_token")))).toString();
        }
        throw new IllegalArgumentException("no such API " + path);
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }
}
