/*
 * Stand-in for the analytics SDK's ad servers (campaign polling, exec notices, the referrer queue's
 * event log, the icon-promotion info) and the public-IP service. Not the real servers: a plain HTTP
 * server on this machine that answers with the campaigns a test or script gave it, records every
 * post, and serves each campaign image as a small PNG of one colour.
 */
package com.pridalio.android.analytics.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AdServer {
    private static HttpServer sServer;
    private static String sUrl;
    private static final List<JSONObject> sCampaigns = new CopyOnWriteArrayList<JSONObject>();
    private static final Map<String, List<String>> sReceived = new ConcurrentHashMap<String, List<String>>();
    private static volatile int sReferrerFailures;

    private AdServer() {
    }

    /**
     * Starts the server once, on the port (0: a free one); returns its address, for
     * GameAnalytics.initializeSDK.
     */
    public static synchronized String start(int port) throws IOException {
        if (sServer == null) {
            sServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            sServer.createContext("/", AdServer::handle);
            sServer.start();
            sUrl = "http://localhost:" + sServer.getAddress().getPort();
        }
        return sUrl;
    }

    /**
     * Adds a popup campaign for the adspace: every field a record has, with images on this server,
     * overlaid by the given fields (e.g. {"isRepeatImpression":"n"} or {"dataType":"reward"}).
     */
    public static void addCampaign(String adspace, int promoId, String fields) throws Exception {
        JSONObject record = new JSONObject()
                .put("dataType", "promo").put("promoId", promoId).put("campaignId", promoId + 1000)
                .put("type", "banner").put("name", adspace + " " + promoId)
                .put("impressionType", "popup").put("frameType", "none").put("frameImgUrl", "")
                .put("closeType", "button").put("closeImgUrl", sUrl + "/img/close.png")
                .put("portraitImgUrl", sUrl + "/img/" + promoId + "p.png")
                .put("landscapeImgurl", sUrl + "/img/" + promoId + "l.png")
                .put("impressionPosition", new JSONObject("{portImgHorizontalRatio:0.8,landImgHorizontalRatio:0.5,margin:0.05,marginType:bottom}"))
                .put("adspaceList", new JSONArray().put(adspace))
                .put("modifiedTime", System.currentTimeMillis()).put("missionType", "none")
                .put("promoDateBegin", "2020-01-01 00:00:00.000").put("promoDateEnd", "2099-12-31 23:59:59.000")
                .put("targetPackageName", "com.example.target").put("startupImgUrl", sUrl + "/img/" + promoId + "s.png")
                .put("landingUrl", sUrl + "/landing/" + promoId).put("isRepeatImpression", "y")
                .put("repeatOptionSentence", "Don't show again today").put("repeatOptionColor", "white")
                .put("repeatOptionText", "1").put("customKey", "stage").put("customValue", promoId)
                .put("rewardCode", "gold").put("rewardValue", 10);
        JSONObject given = new JSONObject(fields);
        for (Iterator<String> keys = given.keys(); keys.hasNext(); ) {
            String key = keys.next();
            record.put(key, given.get(key));
        }
        sCampaigns.add(record);
    }

    public static void clearCampaigns() {
        sCampaigns.clear();
    }

    /**
     * The next posts to the referrer (event queue) service are answered 500.
     */
    public static void failReferrer(int times) {
        sReferrerFailures = times;
    }

    /**
     * The bodies posted to a service ("promotion", "exec", "referrer", "info"), oldest first.
     */
    public static List<String> received(String service) {
        return new ArrayList<String>(sReceived.getOrDefault(service, new ArrayList<String>()));
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String service = path.split("/")[1];
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        int status = 200;
        byte[] answer;
        if (exchange.getRequestMethod().equals("POST")) {
            sReceived.computeIfAbsent(service, k -> new CopyOnWriteArrayList<String>()).add(body);
        }
        try {
            if (service.equals("promotion") || service.equals("info")) {
                answer = new JSONObject().put("userType", 10).put("promotionList", new JSONArray(sCampaigns))
                        .toString().getBytes(StandardCharsets.UTF_8);
            } else if (service.equals("exec")) {
                answer = "{\"result\":\"ok\"}".getBytes(StandardCharsets.UTF_8);
            } else if (service.equals("referrer")) {
                status = sReferrerFailures > 0 ? 500 : 200;
                sReferrerFailures--;
                answer = new byte[0];
            } else if (service.equals("ip")) {
                answer = exchange.getRemoteAddress().getAddress().getHostAddress().getBytes(StandardCharsets.UTF_8);
            } else if (service.equals("img") && !path.contains("missing")) {
                answer = png(path.hashCode());
                exchange.getResponseHeaders().add("Content-Type", "application/octet-stream");
            } else {
                status = 404;
                answer = new byte[0];
            }
        } catch (Exception e) {
            status = 500;
            answer = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        exchange.sendResponseHeaders(status, answer.length == 0 ? -1 : answer.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(answer);
        }
    }

    /**
     * A 60x40 PNG of one opaque colour.
     */
    private static byte[] png(int colour) throws IOException {
        BufferedImage image = new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 60; x++) {
            for (int y = 0; y < 40; y++) {
                image.setRGB(x, y, colour & 0xFFFFFF);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
