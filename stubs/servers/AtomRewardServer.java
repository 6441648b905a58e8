// Stand-in for the Atom offerwall's reward server (an ad server, not rebuilt). It listens on 127.0.0.1
// at the ports the client's URLs name: 6703 (ad-join completions, host-app confirmations) and 6704
// (reward polling and acks). A join is registered as the offer page would when a user opens an ad;
// an ad-join completion (AJC) makes that join's reward due; polling answers the user's due rewards,
// AES-encrypted with the app's RAP key as the client expects; an ack settles a reward. Tests and the
// example route the client's literal host names here (src/test/resources/hosts).
package servers;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AtomRewardServer {
    /** Minutes until the client polls again while the user has joins awaiting completion. */
    private static final int ALARM_INTERVAL = 30;

    private static AtomRewardServer instance;

    /** Each request, as "path {decrypted data}", in the order received. */
    public final List<String> received = Collections.synchronizedList(new ArrayList<String>());

    private final String aid;
    private final String rapKey;
    private final Map<String, Join> joins = new LinkedHashMap<>();
    private final List<HttpServer> servers = new ArrayList<>();

    private static class Join {
        String userKey, rid, itemKey, adName;
        int quantity, sequence;
        boolean due;
    }

    private AtomRewardServer(String aid, String rapKey) {
        this.aid = aid;
        this.rapKey = rapKey;
    }

    /** Starts the server for one app (its AID, which ConfirmAJC sends as pb_id, and its RAP key). */
    public static synchronized AtomRewardServer start(String aid, String rapKey) throws IOException {
        if (instance != null) instance.stop();
        instance = new AtomRewardServer(aid, rapKey);
        for (int port : new int[] {6703, 6704}) {
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            server.createContext("/", instance::handle);
            server.start();
            instance.servers.add(server);
        }
        return instance;
    }

    public static AtomRewardServer getInstance() {
        return instance;
    }

    public void stop() {
        for (HttpServer server : servers) server.stop(0);
        servers.clear();
    }

    /** What the offer page registers when the user opens the ad with reward id {@code rid}. */
    public synchronized void join(String userKey, String rid, String itemKey, int quantity, String adName) {
        Join join = new Join();
        join.userKey = userKey;
        join.rid = rid;
        join.itemKey = itemKey;
        join.quantity = quantity;
        join.adName = adName;
        joins.put(rid, join);
    }

    private synchronized String answer(String path, Map<String, String> form) throws Exception {
        String app = form.containsKey("pb_id") ? form.get("pb_id") : form.get("aid");
        if (!aid.equals(app)) return "response_code=9999&response_msg=unknown app";
        Map<String, String> data = parse(decrypt(form.get("data")), false);
        received.add(path + " " + data);
        System.out.println("reward server " + path + " " + data);
        Join join = joins.get(data.get("rid"));
        switch (path) {
            case "/imapp/cmplRewardInfo.rap":
                if (join == null) return "response_code=9999&response_msg=not joined";
                join.sequence++;
                join.due = true;
                return "response_code=200";
            case "/imapp/registRewardInfo.rap":
                if (join != null) join.due = false;
                return "response_code=200";
            case "/imapp/cmplRewardApp.rap":
                return "response_code=200";
            case "/imapp/getRewardClient.rap":
                StringBuilder items = new StringBuilder();
                boolean joined = false;
                int size = 0;
                for (Join j : joins.values()) {
                    if (!j.userKey.equals(data.get("user_key"))) continue;
                    joined |= j.sequence == 0;
                    if (!j.due) continue;
                    size++;
                    items.append(items.length() == 0 ? "[" : ",").append(String.format(
                            "{\"rid\":\"%s\",\"item_key\":\"%s\",\"item_qty\":%d,\"rwd_seq\":%d,\"ad_name\":\"%s\"}",
                            j.rid, j.itemKey, j.quantity, j.sequence, j.adName));
                }
                return "response_code=200&rwd_size=" + size + "&join_yn=" + (joined ? "Y" : "N")
                        + "&alarm_interval=" + ALARM_INTERVAL
                        + (size == 0 ? "" : "&data=" + encrypt(items.append("]").toString()));
            default:
                return "response_code=9999&response_msg=unknown request";
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String reply;
        try {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            reply = answer(exchange.getRequestURI().getPath(), parse(body, true));
        } catch (Exception e) {
            reply = "response_code=9999&response_msg=" + e;
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> parse(String form, boolean urlEncoded) {
        Map<String, String> map = new HashMap<>();
        for (String pair : form.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) map.put(kv[0], urlEncoded ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : kv[1]);
        }
        return map;
    }

    private Cipher cipher(int mode) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(rapKey.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(new byte[16]));
        return cipher;
    }

    private String decrypt(String base64) throws Exception {
        return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.getMimeDecoder().decode(base64)),
                StandardCharsets.UTF_8);
    }

    /** Base64, then URL-encoded, as the client decodes a response's data. */
    private String encrypt(String plain) throws Exception {
        String base64 = Base64.getEncoder().encodeToString(
                cipher(Cipher.ENCRYPT_MODE).doFinal(plain.getBytes(StandardCharsets.UTF_8)));
        return URLEncoder.encode(base64, StandardCharsets.UTF_8);
    }
}
