// Stand-in for the Gamebase gateway's migration API (a game server, not rebuilt): it exchanges an
// HSP access token for a Gamebase token and member, answers the terms of an app for a country and
// language, and records the migration reports it gets.
package servers;

import org.json.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GamebaseGatewayServer extends HttpsStandIn {
    private static final Pattern PATH = Pattern.compile("/migration/v1\\.0/apps/([^/]+)/(hsp-token|terms|report)");
    private static final GamebaseGatewayServer INSTANCE = new GamebaseGatewayServer();

    /** The reports received, in order. */
    public final List<JSONObject> reports = Collections.synchronizedList(new ArrayList<JSONObject>());

    public static GamebaseGatewayServer start() throws Exception {
        INSTANCE.listen("https://gateway.gamebase.pridalio.com");
        return INSTANCE;
    }

    private static JSONObject header(boolean success) throws Exception {
        return new JSONObject().put("header", new JSONObject()
                .put("resultCode", success ? 0 : -4010).put("isSuccessful", success));
    }

    @Override
    protected String answer(String method, String path, Map<String, String> query, String body) throws Exception {
        Matcher m = PATH.matcher(path);
        if (!m.matches()) {
            throw new IllegalArgumentException("no such API " + path);
        }
        switch (m.group(2)) {
            case "hsp-token": {
                JSONObject request = new JSONObject(body);
                String hspToken = request.optString("hspAccessToken");
                if (hspToken.isEmpty()) {
                    return header(false).toString();
                }
                // The member is the same for the same HSP token of the same domain.
                byte[] digest = MessageDigest.getInstance("SHA-256").digest(
                        (request.optString("hspDomain") + ":" + hspToken).getBytes(StandardCharsets.UTF_8));
                String userId = String.format("%016X", new BigInteger(1, digest).shiftRight(192));
                return header(true)
                        .put("token", new JSONObject().put("accessToken", UUID.randomUUID().toString()).put("sourceIdPCode", "guest"))
                        .put("member", new JSONObject().put("userId", userId).put("appId", m.group(1)))
                        .toString();
            }
            case "terms":
                return header(true).put("termsService", new JSONObject().put("termsVersion", "1.0")
                        .put("termsCountryType", query.get("country")).put("language", query.get("language"))).toString();
            default:
                reports.add(new JSONObject(body));
                return header(true).toString();
        }
    }
}
