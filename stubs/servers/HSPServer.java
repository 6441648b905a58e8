// Stand-in for the HSP game servers (launching, mashup, server push, image, notice and BIP; game
// servers, not rebuilt). It listens on 127.0.0.1 at the port that HSPConfiguration.xml names
// (18630, HTTP) and the next one (18631, server push). The launching info points every address at
// itself. A mashup request is answered by its method id with status 0 and fields computed from the
// request, over what it has stored: messages get a number and a timestamp, game mates keep their
// relations, terms of service their dates, counts count what is stored; a CGP answer is 1 where the
// request repeats a start, a reward or a custom value, names no reward or no device. The CGP pages (/cgpwas)
// name themselves and their parameters, and their images are one-colour PNGs. The notice count is that of
// the notices that addNotice gave. Sent messages, packets and
// game-mate events are pushed as frames to every connected client; push() sends any frame. It
// reads and writes the project's own XDR classes.
package servers;

import com.ixrorio.hsp.xdr.hsp13.HSP13Answer;
import com.ixrorio.hsp.xdr.hsp13.request.*;
import com.ixrorio.hsp.xdr.hsp13.response.*;
import com.ixrorio.hsp.xdr.hsp13.response.TermsOfService;
import com.ixrorio.hsp.xdr.serverpush.AnsServerPushGameMateEvent;
import com.ixrorio.hsp.xdr.serverpush.AnsServerPushMsg;
import com.ixrorio.hsp.xdr.serverpush.AnsServerPushPacket;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

import XDR.XDRMessage;

public class HSPServer {
    public static final int PORT = 18630;
    public static final int PUSH_PORT = 18631;
    private static final String BASE = "http://127.0.0.1:" + PORT;

    private static HSPServer instance;

    /** Each request, as "path" or "method id", in the order received. */
    public final List<String> received = Collections.synchronizedList(new ArrayList<String>());
    /** Promotions offered to the games they don't promote; a member's completed ones are left out until its records are deleted. */
    public final List<PromotionEx> promotions = new CopyOnWriteArrayList<PromotionEx>();
    /** The login server's members and sessions, under /login/. */
    public final HSPAccounts accounts = new HSPAccounts();

    private final HttpServer http;
    private final ServerSocket push;
    private final List<Socket> clients = new CopyOnWriteArrayList<Socket>();
    private final List<MsgInfo> messages = new ArrayList<MsgInfo>();
    /** "a>b" when a proposed to b, "a=b" both ways when they are mates. */
    private final List<String> relations = new ArrayList<String>();
    private final Map<Long, Map<String, TermsOfService>> terms = new HashMap<Long, Map<String, TermsOfService>>();
    private final List<String> closedPromotions = new ArrayList<String>();
    /** "member:promotion" started promotions and "member:game:key" custom data. */
    private final List<String> startedPromotions = new ArrayList<String>();
    private final Map<String, Long> customData = new HashMap<String, Long>();
    /** The CGP requests, as read, in the order received. */
    public final List<XDRMessage> cgpRequests = new CopyOnWriteArrayList<XDRMessage>();
    private final List<byte[]> images = new ArrayList<byte[]>();
    private final List<String> notices = new CopyOnWriteArrayList<String>();
    private long lastMessageNo;

    private HSPServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        http.createContext("/", this::handle);
        http.start();
        push = new ServerSocket();
        push.setReuseAddress(true);
        try {
            push.bind(new InetSocketAddress("127.0.0.1", PUSH_PORT));
        } catch (IOException busy) {
            http.stop(0);
            throw busy;
        }
        Thread acceptor = new Thread(() -> {
            try {
                while (true)
                    clients.add(push.accept());
            } catch (IOException closed) {
                // stopped
            }
        }, "HSPServer-push");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public static synchronized HSPServer start() throws IOException {
        if (instance != null) instance.stop();
        return instance = Ports.whenFree(30, HSPServer::new);
    }

    public synchronized void stop() throws IOException {
        http.stop(0);
        push.close();
        for (Socket client : clients) client.close();
        if (instance == this) instance = null;
    }

    /** A new notice of the running stand-in, counted by /notice/newCount. */
    public static synchronized void addNotice(String title) {
        instance.notices.add(title);
    }

    /** Sends one frame (method id, length, XDR bytes) to every connected client. */
    public void push(int methodId, XDRMessage message) throws Exception {
        byte[] data = message.Save();
        for (Socket client : clients) {
            try {
                DataOutputStream out = new DataOutputStream(client.getOutputStream());
                synchronized (client) {
                    out.writeInt(methodId);
                    out.writeInt(data.length);
                    out.write(data);
                    out.flush();
                }
            } catch (IOException gone) {
                clients.remove(client);
            }
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        byte[] body = exchange.getRequestBody().readAllBytes();
        byte[] answer;
        String type = "text/plain; charset=utf-8";
        int status = 200;
        try {
            if (path.equals("/mashup")) {
                answer = mashup(body);
                type = "application/octet-stream";
            } else if (path.startsWith("/cgpwas/")) {
                // The CGP web pages (a page that names itself, its parameters and a close link) and their images.
                received.add(path + "?" + query);
                if (path.endsWith(".png")) {
                    answer = png(path.hashCode());
                    type = "image/png";
                } else {
                    answer = ("<html><body><h1>" + path.substring(8) + "</h1><p>" + query
                            + "</p><a href=\"hsp://closeView\">OK</a></body></html>").getBytes(StandardCharsets.UTF_8);
                    type = "text/html; charset=utf-8";
                }
            } else if (path.equals("/launching")) {
                received.add(path);
                answer = launchingInfo(query).getBytes(StandardCharsets.UTF_8);
                type = "application/json";
            } else if (path.equals("/image") && exchange.getRequestMethod().equals("POST")) {
                received.add(path + "?" + query);
                synchronized (images) {
                    images.add(body);
                    answer = ("{\"downUrl\":\"" + BASE + "/image/" + (images.size() - 1) + "\"}").getBytes(StandardCharsets.UTF_8);
                }
            } else if (path.startsWith("/image/")) {
                received.add(path);
                answer = images.get(Integer.parseInt(path.substring(7)));
                type = "image/png";
            } else if (path.equals("/notice/newCount")) {
                received.add(path);
                answer = String.valueOf(notices.size()).getBytes(StandardCharsets.UTF_8);
            } else if (path.startsWith("/login/")) {
                received.add(path);
                answer = accounts.handle(path.substring(7), query).getBytes(StandardCharsets.UTF_8);
                type = answer[0] == '<' ? "text/html; charset=utf-8" : "application/json";
            } else if (path.startsWith("/bip/")) {
                received.add(path + "?" + query);
                answer = "{\"result\":true}".getBytes(StandardCharsets.UTF_8);
            } else {
                status = 404;
                answer = new byte[0];
            }
        } catch (Exception e) {
            status = 500;
            answer = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, answer.length == 0 ? -1 : answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    private static String launchingInfo(String query) {
        StringBuilder idps = new StringBuilder();
        for (String idp : new String[] {"google", "twitter", "weibo", "facebook"}) {
            idps.append(idps.length() == 0 ? "" : ",").append('"').append(idp).append("\":{\"id\":\"").append(idp)
                    .append("-id\",\"secret\":\"").append(idp).append("-secret\",\"clientId\":\"").append(idp)
                    .append("-client\",\"reserved\":\"{\\\"redirectionUrl\\\":\\\"").append(BASE).append("/idp/").append(idp).append("\\\"}\"}");
        }
        return "{\"playable\":true,\"zone\":\"" + (query == null ? "" : query.replaceAll(".*zone=([^&]*).*", "$1"))
                + "\",\"mashupUrl\":\"" + BASE + "/mashup\",\"serverPushAddress\":\"127.0.0.1:" + PUSH_PORT
                + "\",\"imageServerUrl\":\"" + BASE + "/image\",\"noticeServerUrl\":\"" + BASE + "/notice\",\"bipServerUrl\":\"" + BASE + "/bip"
                + "\",\"loginUrl\":{\"toastLoginUrl\":\"" + BASE + "/login/\"},\"devicePossessionUrl\":\"" + BASE + "/devicePossession"
                + "\",\"gdprTermsUrl\":\"" + BASE + "/gdprTerms\",\"paymentInfo\":{\"biLogServerUrl\":\"" + BASE + "/bilog\"}"
                + ",\"cgpInfo\":{\"serverUrl\":\"" + BASE + "/cgp\",\"was\":\"" + BASE + "/cgpwas\"}"
                + ",\"toastCloudPushAppKey\":\"hsp-push-appkey\",\"idpClientId\":\"hsp-client\",\"idpInfo\":{" + idps + "}}";
    }

    private static String now14() {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }

    private static <T extends XDRMessage> T load(T request, byte[] body) throws Exception {
        request.Load(body, 0);
        return request;
    }

    private synchronized byte[] mashup(byte[] body) throws Exception {
        int method = ByteBuffer.wrap(body).getInt();
        received.add(String.valueOf(method));
        switch (method) {
            case ReqGetShortTermTicket.METHOD_ID: {
                ReqGetShortTermTicket req = load(new ReqGetShortTermTicket(), body);
                AnsGetShortTermTicket ans = answer(new AnsGetShortTermTicket(), req.header.transactionId);
                ans.ticket = "ticket-" + req.gameNo + "-" + req.memberNo + "-" + req.header.transactionId;
                ans.reserved = "";
                return ans.Save();
            }
            case ReqGetServerGMTTime.METHOD_ID: {
                AnsGetServerGMTTime ans = answer(new AnsGetServerGMTTime(), load(new ReqGetServerGMTTime(), body).header.transactionId);
                ans.serverGMTTime = now14();
                return ans.Save();
            }
            case ReqNotifySyncMemberInfo.METHOD_ID:
                return answer(new AnsNotifySyncMemberInfo(), load(new ReqNotifySyncMemberInfo(), body).header.transactionId).Save();
            case ReqProposeGameMate.METHOD_ID:
                return gameMate(load(new ReqProposeGameMate(), body), 1, new AnsProposeGameMate());
            case ReqAcceptGameMate.METHOD_ID:
                return gameMate(load(new ReqAcceptGameMate(), body), 2, new AnsAcceptGameMate());
            case ReqRejectGameMate.METHOD_ID:
                return gameMate(load(new ReqRejectGameMate(), body), 3, new AnsRejectGameMate());
            case ReqDismissGameMate.METHOD_ID:
                return gameMate(load(new ReqDismissGameMate(), body), 4, new AnsDismissGameMate());
            case ReqGetGameRelation.METHOD_ID: {
                ReqGetGameRelation req = load(new ReqGetGameRelation(), body);
                AnsGetGameRelation ans = answer(new AnsGetGameRelation(), req.header.transactionId);
                ans.relationType = relations.contains(req.memberNo + "=" + req.opponent) ? "="
                        : relations.contains(req.memberNo + ">" + req.opponent) ? "]"
                        : relations.contains(req.opponent + ">" + req.memberNo) ? "[" : "X";
                return ans.Save();
            }
            case ReqGetGameMateCount.METHOD_ID: {
                ReqGetGameMateCount req = load(new ReqGetGameMateCount(), body);
                AnsGetGameMateCount ans = answer(new AnsGetGameMateCount(), req.header.transactionId);
                for (String relation : relations)
                    if (relation.startsWith(req.memberNo + "=")) ans.count++;
                return ans.Save();
            }
            case ReqSendMsg.METHOD_ID: {
                ReqSendMsg req = load(new ReqSendMsg(), body);
                AnsSendMsg ans = answer(new AnsSendMsg(), req.header.transactionId);
                ans.msg.messageNo = ++lastMessageNo;
                ans.msg.sender.memberNo = req.senderMemberNo;
                ans.msg.receiver.memberNo = req.receiverMemberNo;
                ans.msg.messageContentType = req.messageContentType;
                ans.msg.messageContent = req.messageContent;
                ans.msg.timestamp = now14();
                messages.add(ans.msg);
                AnsServerPushMsg pushed = new AnsServerPushMsg();
                pushed.info.messageNo = ans.msg.messageNo;
                pushed.info.senderMemberNo = req.senderMemberNo;
                pushed.info.receiverMemberNo = req.receiverMemberNo;
                pushed.info.messageContentType = req.messageContentType;
                pushed.info.messageContent = req.messageContent;
                pushed.info.timestamp = ans.msg.timestamp;
                push(AnsServerPushMsg.METHOD_ID, pushed);
                return ans.Save();
            }
            case ReqGetReceivedMsgs.METHOD_ID: {
                ReqGetReceivedMsgs req = load(new ReqGetReceivedMsgs(), body);
                AnsGetReceivedMsgs ans = answer(new AnsGetReceivedMsgs(), req.header.transactionId);
                for (MsgInfo msg : messages)
                    if (msg.receiver.memberNo == req.receiverMemberNo && msg.messageNo >= req.beginMessageNo && ans.msgList.size() < req.count)
                        ans.msgList.add(msg);
                return ans.Save();
            }
            case ReqGetNewMsg.METHOD_ID: {
                ReqGetNewMsg req = load(new ReqGetNewMsg(), body);
                AnsGetNewMsg ans = answer(new AnsGetNewMsg(), req.header.transactionId);
                for (MsgInfo msg : messages)
                    if (msg.receiver.memberNo == req.memberNo) ans.msgCount++;
                return ans.Save();
            }
            case ReqSendPacket.METHOD_ID: {
                ReqSendPacket req = load(new ReqSendPacket(), body);
                AnsServerPushPacket pushed = new AnsServerPushPacket();
                pushed.gameNo = req.gameNo;
                pushed.type = req.type;
                pushed.sourceMemberNo = req.senderMemberNo;
                pushed.packet = req.packet;
                push(AnsServerPushPacket.METHOD_ID, pushed);
                return answer(new AnsSendPacket(), req.header.transactionId).Save();
            }
            case ReqSendPushMsg.METHOD_ID:
                return answer(new AnsSendPushMsg(), load(new ReqSendPushMsg(), body).header.transactionId).Save();
            case ReqTermsOfService.METHOD_ID: {
                ReqTermsOfService req = load(new ReqTermsOfService(), body);
                Map<String, TermsOfService> stored = terms.computeIfAbsent(req.memberNo, k -> new LinkedHashMap<String, TermsOfService>());
                for (com.ixrorio.hsp.xdr.hsp13.request.TermsOfService given : req.isGetter ? new ArrayList<com.ixrorio.hsp.xdr.hsp13.request.TermsOfService>() : req.tosList) {
                    TermsOfService term = stored.computeIfAbsent(given.category, k -> new TermsOfService());
                    term.category = given.category;
                    term.answer = given.answer;
                    term.modDate = now14();
                    term.firstDate = term.firstDate == null ? term.modDate : term.firstDate;
                }
                AnsTermsOfService ans = answer(new AnsTermsOfService(), req.header.transactionId);
                ans.tosList.addAll(stored.values());
                return ans.Save();
            }
            case ReqGetPromotionList.METHOD_ID: {
                // The promotions of other games, less the member's completed ones; 1 without a device id.
                ReqGetPromotionList req = cgp(load(new ReqGetPromotionList(), body));
                AnsGetPromotionList ans = new AnsGetPromotionList();
                ans.result = req.deviceId == null || req.deviceId.isEmpty() ? 1 : 0;
                for (PromotionEx promotion : ans.result == 0 ? promotions : new ArrayList<PromotionEx>())
                    if (promotion.targetGameNo != req.gameNo && !closedPromotions.contains(req.memberNo + ":" + promotion.promotionNo))
                        ans.promotionList.add(promotion);
                return ans.Save();
            }
            case ReqPromotionStart2.METHOD_ID: {
                // 1: the member had already started it.
                ReqPromotionStart2 req = cgp(load(new ReqPromotionStart2(), body));
                AnsPromotionStart2 ans = new AnsPromotionStart2();
                ans.result = startedPromotions.contains(req.memberNo + ":" + req.promotionId) ? 1 : 0;
                startedPromotions.add(req.memberNo + ":" + req.promotionId);
                return ans.Save();
            }
            case ReqSingleGameRewardCompleted.METHOD_ID:
            case ReqSingleGameRewardCompletedByInstall.METHOD_ID: {
                // 1: no such reward, or the member has it already.
                ReqSingleGameRewardCompleted req = cgp(load(method == ReqSingleGameRewardCompleted.METHOD_ID ? new ReqSingleGameRewardCompleted()
                        : new ReqSingleGameRewardCompletedByInstall(), body));
                CGPAnswer ans = method == ReqSingleGameRewardCompleted.METHOD_ID ? new AnsSingleGameRewardCompleted()
                        : new AnsSingleGameRewardCompletedByInstall();
                boolean offered = false;
                for (PromotionEx promotion : promotions)
                    offered |= promotion.promotionNo == req.promotionId && promotion.promotionType != 1;
                ans.result = !offered || closedPromotions.contains(req.memberNo + ":" + req.promotionId) ? 1 : 0;
                if (ans.result == 0) closedPromotions.add(req.memberNo + ":" + req.promotionId);
                return ans.Save();
            }
            case ReqDeletePromotionRecord.METHOD_ID: {
                ReqDeletePromotionRecord req = cgp(load(new ReqDeletePromotionRecord(), body));
                closedPromotions.removeIf(closed -> closed.startsWith(req.memberNo + ":") && (req.promotionId == 0 || closed.equals(req.memberNo + ":" + req.promotionId)));
                startedPromotions.removeIf(started -> started.startsWith(req.memberNo + ":"));
                AnsDeletePromotionRecord deleted = new AnsDeletePromotionRecord();
                deleted.result = 0;
                return deleted.Save();
            }
            case ReqReportPromotionScalableBI.METHOD_ID: {
                cgp(load(new ReqReportPromotionScalableBI(), body));
                AnsReportPromotionScalableBI reported = new AnsReportPromotionScalableBI();
                reported.result = 0;
                return reported.Save();
            }
            case ReqSingleGameSendCustomData.METHOD_ID: {
                // 1: the key already holds that value.
                ReqSingleGameSendCustomData req = cgp(load(new ReqSingleGameSendCustomData(), body));
                AnsSingleGameSendCustomData ans = new AnsSingleGameSendCustomData();
                Long old = customData.put(req.memberNo + ":" + req.gameNo + ":" + req.customKey, req.customValue);
                ans.result = old != null && old == req.customValue ? 1 : 0;
                return ans.Save();
            }
            default:
                throw new IllegalArgumentException("unknown method " + method);
        }
    }

    private <T extends XDRMessage> T cgp(T request) {
        cgpRequests.add(request);
        return request;
    }

    /** A 40x40 PNG of one opaque colour. */
    private static byte[] png(int colour) throws IOException {
        BufferedImage image = new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 40; x++)
            for (int y = 0; y < 40; y++)
                image.setRGB(x, y, colour & 0xffffff);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static <T extends HSP13Answer> T answer(T ans, int transactionId) {
        ans.header.transactionId = transactionId;
        return ans;
    }

    /** A game-mate request changes the two members' relation and pushes the event to the other member. */
    private byte[] gameMate(GameMateRequest req, int event, HSP13Answer ans) throws Exception {
        String me = String.valueOf(req.memberNo), other = String.valueOf(req.opponent);
        if (event == 1) {
            relations.add(me + ">" + other);
        } else if (event == 2 && relations.remove(other + ">" + me)) {
            relations.add(me + "=" + other);
            relations.add(other + "=" + me);
        } else if (event == 3) {
            relations.remove(other + ">" + me);
        } else if (event == 4) {
            relations.remove(me + "=" + other);
            relations.remove(other + "=" + me);
        }
        AnsServerPushGameMateEvent pushed = new AnsServerPushGameMateEvent();
        pushed.gameMateEventType = (byte) event;
        pushed.opponent = req.memberNo;
        push(AnsServerPushGameMateEvent.METHOD_ID, pushed);
        return answer(ans, req.header.transactionId).Save();
    }
}
