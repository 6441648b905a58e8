// Stand-in for the Weibo API's OAuth 2 endpoints (a sign-in server, not rebuilt): it refreshes an
// access token for a refresh token, and revokes access tokens.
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

    public static WeiboApiServer start() throws Exception {
        INSTANCE.listen("https://api.weibo.com/oauth2/");
        return INSTANCE;
    }

    @Override
    protected String answer(String method, String path, Map<String, String> query, String body) throws Exception {
        Map<String, String> form = form(body);
        if ("/oauth2/access_token".equals(path)) {
            if (!"refresh_token".equals(form.get("grant_type")) || isEmpty(form.get("refresh_token")) || isEmpty(form.get("client_id"))) {
                throw new IllegalArgumentException("invalid_request");
            }
            String token = UUID.randomUUID().toString();
            issued.add(token);
            return new JSONObject().put("access_token", token).put("refresh_token", form.get("refresh_token"))
                    .put("expires_in", 86400).toString();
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
