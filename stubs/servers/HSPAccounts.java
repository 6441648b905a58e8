// Stand-in for the HSP login server's accounts (a sign-in server, not rebuilt); HSPServer serves it
// under /login/. Members get numbers in order; a guest login makes a new member, a token login
// finds or makes the member of the IdP user the token names ("<idp>:<user>", or the IdP's own token
// with its snsUserId; any other token is refused with 4105), and an auto-login token or a ticket
// names the session it was issued for. Its login and mapping pages (login.nhn, mapping.nhn) are plain
// HTML: a guest choice and a token login form; a guest or token login that asks for no JSON
// (returnType=JSON) is answered by a page whose link closes the SDK's screen with the answer as
// its query (hsp://closeWithQueryView?…).
package servers;

import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

public class HSPAccounts {
    private long lastMemberNo = 100000;
    /** memberNo → {idp, idp user}; a guest has "" for both. */
    private final Map<Long, String[]> members = new HashMap<>();
    /** "idp:user" → memberNo. */
    private final Map<String, Long> idpAccounts = new HashMap<>();
    /** ticket or auto-login token → memberNo. */
    private final Map<String, Long> sessions = new HashMap<>();

    synchronized String handle(String action, String query) throws Exception {
        Map<String, String> params = new HashMap<>();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] kv = pair.split("=", 2);
            params.put(kv[0], kv.length > 1 ? java.net.URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        if (action.equals("login.nhn") || action.equals("mapping.nhn"))
            return page(params, action.equals("mapping.nhn"));
        String answer = answer(action, params);
        return !action.matches("(guest|token)Login\\.nhn") || "JSON".equals(params.get("returnType")) ? answer : closing(answer);
    }

    private String answer(String action, Map<String, String> params) throws Exception {
        Long session = sessions.get(params.getOrDefault("ticket", params.get("token")));
        switch (action) {
            case "guestLogin.nhn":
                return login(newMember("", ""));
            case "tokenLogin.nhn": {
                // An IdP login's own token (snsToken) names the user by snsUserId where it comes with one.
                String idp = params.get("snsCd"), sns = params.containsKey("snsUserId") && !params.getOrDefault("snsToken", "").isEmpty()
                        ? idp + ":" + params.get("snsUserId") : params.getOrDefault("snsToken", "");
                String token = params.getOrDefault("accessToken", params.getOrDefault("code", sns));
                if (!token.startsWith(idp + ":") || token.length() == idp.length() + 1)
                    return failure(4105, "invalid token");
                Long owner = idpAccounts.get(token);
                if (!"Y".equals(params.get("mapping")))
                    return login(owner != null ? owner : newMember(idp, token));
                if (session == null)
                    return failure(4105, "no session");
                if (owner != null && !owner.equals(session) && !"Y".equals(params.get("remapYn")))
                    return new JSONObject().put("resultCode", 1310829).put("resultMessage", "already mapped").put("alreadyMemberNo", owner).toString();
                idpAccounts.values().remove(session);
                idpAccounts.put(token, session);
                members.put(session, new String[] {idp, token.substring(idp.length() + 1)});
                return login(session);
            }
            case "autoLogin.nhn":
                return session == null ? failure(4105, "invalid token") : login(session);
        }
        if (session == null)
            return failure(4105, "invalid ticket");
        switch (action) {
            case "logout.nhn":
            case "resetAccount.nhn":
            case "withdraw.nhn":
                sessions.values().removeIf(session::equals);
                if (!action.equals("logout.nhn"))
                    idpAccounts.values().remove(session);
                if (action.equals("withdraw.nhn"))
                    members.remove(session);
                return failure(0, "");
            case "changeGuestMemberNo.nhn":
                if (!members.get(session)[0].isEmpty())
                    return failure(4109, "not a guest");
                sessions.values().removeIf(session::equals);
                members.remove(session);
                return login(newMember("", ""));
            case "transferKey.nhn":
            case "transferAccount.nhn":
                return new JSONObject().put("resultCode", 0).put("transferKey", session + "-" + UUID.randomUUID().toString().substring(0, 8)).toString();
            default:
                throw new IllegalArgumentException(action);
        }
    }

    /** The login page (a guest choice, a token login) or the mapping page (a token login mapped to the ticket's member). */
    private static String page(Map<String, String> params, boolean mapping) {
        return "<html><body>" + (mapping ? "" : "<a href=\"guestLogin.nhn\">Guest</a>") + "<form action=\"tokenLogin.nhn\">"
                + (mapping ? hidden("mapping", "Y") + hidden("remapYn", params.get("mappingOverwriteYN")) + hidden("ticket", params.get("ticket")) : "")
                + "<input name=\"snsCd\" value=\"" + params.getOrDefault("oAuthProviderName", "") + "\"><input name=\"snsToken\">"
                + "<input type=\"submit\" value=\"Login\"></form></body></html>";
    }

    private static String hidden(String name, String value) {
        return "<input type=\"hidden\" name=\"" + name + "\" value=\"" + value + "\">";
    }

    /** A page whose link closes the screen with the answer's fields as its query. */
    private static String closing(String answer) throws Exception {
        JSONObject json = new JSONObject(answer);
        StringBuilder query = new StringBuilder();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            query.append(query.length() == 0 ? "" : "&").append(key).append('=').append(URLEncoder.encode(json.get(key).toString(), "UTF-8"));
        }
        return "<html><body><a href=\"hsp://closeWithQueryView?" + query + "\">OK</a></body></html>";
    }

    private long newMember(String idp, String token) {
        long memberNo = ++lastMemberNo;
        members.put(memberNo, new String[] {idp, idp.isEmpty() ? "" : token.substring(idp.length() + 1)});
        if (!idp.isEmpty())
            idpAccounts.put(token, memberNo);
        return memberNo;
    }

    private String login(long memberNo) throws Exception {
        String ticket = UUID.randomUUID().toString(), autoLoginToken = UUID.randomUUID().toString();
        sessions.put(ticket, memberNo);
        sessions.put(autoLoginToken, memberNo);
        String[] member = members.get(memberNo);
        return new JSONObject().put("resultCode", 0).put("memberNo", memberNo).put("ticket", ticket)
                .put("autoLoginToken", autoLoginToken).put("memberIdType", member[0]).put("oauthProvider", member[0])
                .put("idpUserId", member[1]).put("accessToken", member[0].isEmpty() ? "" : "at-" + ticket)
                .put("virtualId", "v" + memberNo).toString();
    }

    private static String failure(int code, String message) throws Exception {
        return new JSONObject().put("resultCode", code).put("resultMessage", message).toString();
    }
}
