package com.ixrorio.hsp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.ixrorio.hsp.serverpush.ServerPushService;
import com.ixrorio.hsp.ui.AppBundle;
import com.ixrorio.hsp.ui.HSPUiActivity;
import com.ixrorio.hsp.ui.HSPUiFactory;
import com.ixrorio.hsp.ui.HSPUiLauncher;
import com.ixrorio.hsp.ui.HSPUiUri;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.ui.ViewEventManager;
import com.ixrorio.hsp.util.PreferenceUtil;
import com.ixrorio.hsp.util.TermsOfUseWebviewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.BooleanSupplier;

import servers.HSPServer;
import servers.PushServer;

/** The HSP SDK's jobs through HSPCore and the SDK's public classes, over the server stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class HSPCoreTest {
    static final int GAME_NO = 7;
    HSPServer server;
    PushServer pushServer;
    Activity activity;
    /** What the callbacks got, in order. */
    final List<Object> got = Collections.synchronizedList(new ArrayList<>());

    @Before
    public void setUp() throws Exception {
        server = HSPServer.start();
        pushServer = PushServer.start();
        activity = freshSdk();
    }

    /** A fresh SDK, created for a new activity: the singletons of the last test go. */
    static Activity freshSdk() throws Exception {
        setStatic(HSPCore.class, "sInstance", null);
        setStatic(ResourceUtil.class, "sAppContext", null);
        for (String handlers : new String[] {"sMsgHandlers", "sPacketHandlers"})
            ((List<?>) getStatic(ServerPushService.class, handlers)).clear();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(HSPCore.createInstance(activity, GAME_NO, "skquest", "1.0"));
        return activity;
    }

    @After
    public void tearDown() throws Exception {
        if (pushServer != null) pushServer.stop();
        if (server != null) server.stop();
        Locale.setDefault(Locale.US);
    }

    static Object getStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Idles the main looper until the condition holds (callbacks arrive there). */
    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** The callback's result, once it arrives. */
    HSPResult awaitResult() throws InterruptedException {
        await(() -> !got.isEmpty());
        return (HSPResult) got.remove(0);
    }

    long loginAsGuest() throws InterruptedException {
        HSPCore.getInstance().loginByGuest(activity, (result, playable) -> got.add(result));
        assertTrue(awaitResult().isSuccess());
        return HSPCore.getInstance().getMemberNo();
    }

    static Map<String, String> token(String value) {
        Map<String, String> token = new HashMap<>();
        token.put("accessToken", value);
        return token;
    }

    @Test
    public void createInstanceOnceWithAGameId() throws Exception {
        HSPCore core = HSPCore.getInstance();
        assertEquals(GAME_NO, core.getGameNo());
        assertEquals(HSPState.HSP_STATE_INIT, core.getState());
        assertFalse(HSPCore.createInstance(activity, GAME_NO, "skquest", "1.0"));
        assertEquals(core, HSPCore.getInstance());
        setStatic(HSPCore.class, "sInstance", null);
        assertFalse(HSPCore.createInstance(activity, GAME_NO, null, "1.0"));
        assertNull(HSPCore.getInstance());
    }

    @Test
    public void guestLoginThenLogout() throws Exception {
        HSPCore core = HSPCore.getInstance();
        List<String> listeners = new ArrayList<>();
        core.addBeforeLoginListener(() -> listeners.add("before"));
        core.addAfterLoginListener(() -> listeners.add("after"));
        long memberNo = loginAsGuest();
        assertTrue(memberNo > 0);
        assertNotNull(core.getTicket());
        assertEquals(HSPState.HSP_STATE_ONLINE, core.getState());
        assertTrue(core.isGuestLogin());
        assertEquals(List.of("before", "after"), listeners);
        // The login started the domain optimizer, configured for this launching zone.
        await(() -> activity.getDatabasePath("optimaldomain.db").exists());
        // A second guest login is another member; after a suspend, resume logs the last one in again.
        assertTrue(loginAsGuest() != memberNo);
        long last = core.getMemberNo();
        core.suspend(got::add);
        assertTrue(awaitResult().isSuccess());
        assertEquals(HSPState.HSP_STATE_OFFLINE, core.getState());
        core.resume(activity, (result, playable) -> got.add(result));
        assertTrue(awaitResult().isSuccess());
        assertEquals(last, core.getMemberNo());

        core.logout(got::add);
        assertTrue(awaitResult().isSuccess());
        assertEquals(HSPState.HSP_STATE_INIT, core.getState());
        assertEquals(0, core.getMemberNo());
        assertFalse(core.isGuestLogin());
        // The saved login went with the preferences: nothing to log in with, nothing to resume.
        core.login(activity, false, (result, playable) -> got.add(result));
        assertEquals(4103, awaitResult().getCode());
        core.resume(activity, (result, playable) -> got.add(result));
        assertEquals(61442, awaitResult().getCode());
    }

    @Test
    public void tokenLoginNamesItsMemberAndRefusesABadToken() throws Exception {
        HSPCore core = HSPCore.getInstance();
        core.login(activity, "google", token("google:alice"), (result, playable) -> got.add(result));
        assertTrue(awaitResult().isSuccess());
        long alice = core.getMemberNo();
        assertEquals(HSPCore.HSPLoginType.HSP_LOGIN_TYPE_GOOGLE, core.loginType());
        assertEquals("alice", core.getMemberID());
        core.login(activity, "google", token("google:alice"), (result, playable) -> got.add(result));
        assertTrue(awaitResult().isSuccess());
        assertEquals(alice, core.getMemberNo());

        core.login(activity, "google", token("wrong"), (result, playable) -> got.add(result));
        assertEquals(4105, awaitResult().getCode());
        try {
            core.login(activity, "myspace", token("x"), (result, playable) -> got.add(result));
            throw new AssertionError("an undeclared authType is refused");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void mappingResetWithdrawAndGuestChange() throws Exception {
        HSPCore core = HSPCore.getInstance();
        long first = loginAsGuest();
        core.requestMappingToAccount("google", false, token("google:bob"), (result, memberNo) -> got.add(result));
        assertTrue(awaitResult().isSuccess());
        assertEquals(HSPCore.HSPLoginType.HSP_LOGIN_TYPE_GOOGLE, core.loginType());
        // Another guest can't take bob's account without remapping; the answer names its member.
        loginAsGuest();
        core.requestMappingToAccount("google", false, token("google:bob"), (result, memberNo) -> {
            got.add(result);
            got.add(memberNo);
        });
        assertEquals(1310829, awaitResult().getCode());
        assertEquals(first, got.remove(0));

        long guest = core.getMemberNo();
        core.requestChangeGuestMemberNo(got::add);
        assertTrue(awaitResult().isSuccess());
        assertTrue(core.getMemberNo() > guest);
        core.resetAccount(got::add);
        assertTrue(awaitResult().isSuccess());
        assertEquals(HSPState.HSP_STATE_INIT, core.getState());
        loginAsGuest();
        core.withdrawAccount(got::add);
        assertTrue(awaitResult().isSuccess());
        assertEquals(0, core.getMemberNo());
    }

    @Test
    public void ticketsServerTimeAndTransferKey() throws Exception {
        HSPCore core = HSPCore.getInstance();
        long memberNo = loginAsGuest();
        core.getShortTermTicket((result, ticket, reserved) -> {
            got.add(result);
            got.add(ticket);
        });
        assertTrue(awaitResult().isSuccess());
        String ticket = (String) got.remove(0);
        assertTrue(ticket, ticket.startsWith("ticket-" + GAME_NO + "-" + memberNo));
        long before = System.currentTimeMillis() / 1000 * 1000;
        core.requestServerUTC((date, result) -> {
            got.add(result);
            got.add(date);
        });
        assertTrue(awaitResult().isSuccess());
        assertTrue(((java.util.Date) got.remove(0)).getTime() >= before);
        core.getTransferkey((result, key) -> {
            got.add(result);
            got.add(key);
        });
        assertTrue(awaitResult().isSuccess());
        assertTrue(((String) got.remove(0)).startsWith(memberNo + "-"));
    }

    @Test
    public void pushSubscriptionAndAdPushConsent() throws Exception {
        Locale.setDefault(Locale.KOREA);
        long memberNo = loginAsGuest();
        await(() -> pushServer.tokens.containsKey("hsp-push-appkey/" + memberNo));
        // The push client takes one request at a time: wait until it has read the registration's answer.
        Field busy = com.pridalio.android.pushsdk.PushSdk.class.getDeclaredField("sInProgress");
        busy.setAccessible(true);
        await(() -> { try { return !busy.getBoolean(null); } catch (IllegalAccessException e) { throw new AssertionError(e); } });
        HSPMessage.setAdPushAgreement(activity, true, false, false, (ad, night, result) -> {
            got.add(result);
            got.add(ad);
        });
        assertTrue(awaitResult().isSuccess());
        assertEquals(true, got.remove(0));
        assertTrue(pushServer.tokens.get("hsp-push-appkey/" + memberNo).getBoolean("isAdAgreement"));
        // The consent dialog, once: ad pushes yes, night pushes no.
        HSPMessage.alertAdPushAgreement(activity, (ad, night, result) -> {
            got.add(result);
            got.add(night);
        });
        shadowOf(Looper.getMainLooper()).idle();
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(awaitResult().isSuccess());
        assertEquals(false, got.remove(0));
        HSPMessage.alertAdPushAgreement(activity, (ad, night, result) -> got.add(result));
        assertEquals(8200, awaitResult().getCode());
        // Asked back from the server once the local copy is gone.
        com.ixrorio.hsp.util.PreferenceUtil.getPreferencesWithPackageNm(activity).edit().clear().commit();
        HSPMessage.getAdPushAgreement((ad, night, result) -> {
            got.add(result);
            got.add(ad);
            got.add(night);
        });
        assertTrue(awaitResult().isSuccess());
        assertEquals(List.of(true, false), got);
        // Logging out unsubscribes the member who left.
        got.clear();
        HSPCore.getInstance().logout(got::add);
        assertTrue(awaitResult().isSuccess());
        await(() -> !pushServer.tokens.get("hsp-push-appkey/" + memberNo).optBoolean("isNotificationAgreement"));
        assertFalse(pushServer.tokens.containsKey("hsp-push-appkey/0"));
    }

    @Test
    public void gameMateProposeAcceptWithPushedEvents() throws Exception {
        HSPCore core = HSPCore.getInstance();
        core.login(activity, "google", token("google:mate"), (result, playable) -> got.add(result));
        assertTrue(awaitResult().isSuccess());
        long other = core.getMemberNo();
        long me = loginAsGuest();
        HSPGameMate.propose(other, got::add);
        assertTrue(awaitResult().isSuccess());
        HSPGameMate.queryRelation(other, (relation, result) -> got.add(relation));
        await(() -> got.size() == 1);
        assertEquals(HSPGameMate.HSPGameMateRelationType.HSP_GAMEMATETYPE_SENT_PROPOSAL, got.remove(0));
        // The other member accepts: its listeners hear of it at once, and again by server push.
        core.login(activity, "google", token("google:mate"), (result, playable) -> got.add(result));
        assertTrue(awaitResult().isSuccess());
        HSPGameMate.addGameMateRequestAcceptionListener(got::add);
        HSPGameMate.accept(me, got::add);
        await(() -> got.size() == 3);
        assertTrue(got.toString(), got.stream().anyMatch(o -> o instanceof HSPResult && ((HSPResult) o).isSuccess()));
        assertTrue(got.toString(), got.containsAll(List.of(me, other)));
        got.clear();
        HSPGameMate.queryGameMateCount((count, result) -> got.add(count));
        await(() -> got.size() == 1);
        assertEquals(1, got.remove(0));
        // An unknown event type reaches no listener and breaks nothing.
        com.ixrorio.hsp.xdr.serverpush.AnsServerPushGameMateEvent unknown = new com.ixrorio.hsp.xdr.serverpush.AnsServerPushGameMateEvent();
        unknown.gameMateEventType = 9;
        unknown.opponent = other;
        server.push(com.ixrorio.hsp.xdr.serverpush.AnsServerPushGameMateEvent.METHOD_ID, unknown);
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(got.isEmpty());
    }

    @Test
    public void sendLoadAndReceiveMessages() throws Exception {
        long me = loginAsGuest();
        // A listener may leave from inside its callback; the listeners after it still get the message.
        HSPMessage.addMessageReceiveListener(new HSPMessage.HSPReceiveMessageListener() {
            public void onMessageReceive(HSPMessage message) {
                HSPMessage.removeMessageReceiveListener(this);
            }
        });
        HSPMessage.addMessageReceiveListener(message -> got.add("pushed " + message.getContent()));
        HSPMessage.sendTextMessage(me, "hello", (message, result) -> got.add(result));
        await(() -> got.size() == 2);
        assertTrue(got.toString(), got.contains("pushed hello"));
        got.clear();
        HSPMessage.loadMessagesFromMessageNo(0, 10, (messages, result) -> got.add(messages));
        await(() -> got.size() == 1);
        assertEquals("hello", ((List<HSPMessage>) got.remove(0)).get(0).getContent());

        // An image message: uploaded, sent as its address (also with no callback), downloaded back.
        HSPMessage.sendImageMessage(me, android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888), null);
        await(() -> got.stream().anyMatch(o -> o.toString().startsWith("pushed http")));
        HSPMessage.sendImageMessage(me, android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888), (message, result) -> got.add(message));
        await(() -> got.stream().anyMatch(HSPMessage.class::isInstance));
        HSPMessage image = (HSPMessage) got.stream().filter(HSPMessage.class::isInstance).findFirst().get();
        got.clear();
        image.downloadImage((bitmap, result) -> got.add(result));
        assertTrue(awaitResult().isSuccess());
        HSPMessage.queryNewMessageCount((count, result) -> got.add(count));
        await(() -> !got.isEmpty());
        assertEquals(3, got.remove(0));

        HSPMessage.addPacketReceiveListener(new HSPMessage.HSPReceivePacketListener() {
            public void onPacketReceive(int gameNo, int type, long from, byte[] packet) {
                HSPMessage.removePacketReceiveListener(this);
            }
        });
        HSPMessage.addPacketReceiveListener((gameNo, type, from, packet) -> got.add(from + ":" + type + ":" + packet[0]));
        HSPMessage.sendPacket(me, 3, new byte[] {42}, got::add);
        await(() -> got.size() == 2);
        assertTrue(got.toString(), got.contains(me + ":3:42"));
        got.clear();
        HSPMessage.sendPushNotification(me, "come back", new HashMap<>(), got::add);
        assertTrue(awaitResult().isSuccess());
        HSPServer.addNotice("maintenance");
        HSPServer.addNotice("event");
        HSPMessage.queryNewNoticeCount((count, result) -> got.add(count));
        await(() -> !got.isEmpty());
        assertEquals(2, got.remove(0));
        assertTrue(HSPMessage.setPushNotification(false));
        assertFalse(HSPMessage.isEnablePushNotification());
    }

    @Test
    public void pushMessageReachesItsListenersUntilRemoved() throws Exception {
        HSPMessage.HSPReceivePushNotificationListener removed = got::add;
        HSPMessage.addPushNotificationReceiveListener(message -> got.add(message.get("message")));
        HSPMessage.addPushNotificationReceiveListener(removed);
        HSPMessage.removePushNotificationReceiveListener(removed);
        activity.sendBroadcast(new Intent("com.pridalio.android.pushsdk.MESSAGE_RECEIVED").setPackage(activity.getPackageName()).putExtra("message", "come back"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("come back"), got);
    }

    @Test
    public void listenersRunInOrderUntilRemovedAndDomainsRefuse() throws Exception {
        HSPCore core = HSPCore.getInstance();
        List<String> calls = new ArrayList<>();
        HSPCore.HSPBeforeLogoutListener second = () -> calls.add("second");
        core.addBeforeLogoutListener(() -> calls.add("first"));
        core.addBeforeLogoutListener(second);
        core.addBeforeLogoutListener(second);
        core.addAfterLogoutListener(() -> calls.add("after"));
        loginAsGuest();
        core.logout(got::add);
        assertTrue(awaitResult().isSuccess());
        assertEquals(List.of("first", "second", "after"), calls);
        core.removeBeforeLogoutListener(second);
        loginAsGuest();
        core.logout(got::add);
        assertTrue(awaitResult().isSuccess());
        assertEquals(List.of("first", "second", "after", "first", "after"), calls);

        // Outside the OBDANO platform the account services are refused with 4109.
        ((Map<String, String>) getField(core.getConfiguration(), "mValues")).put("serviceDomain", "IXRORIO");
        core.getTransferkey((result, key) -> got.add(result));
        assertEquals(4109, awaitResult().getCode());
        core.resetAccount(got::add);
        assertEquals(4109, awaitResult().getCode());
        core.requestChangeGuestMemberNo(got::add);
        assertEquals(4109, awaitResult().getCode());
        ((Map<String, String>) getField(core.getConfiguration(), "mValues")).put("serviceDomain", "OBDANO");
    }

    static Object getField(Object object, String name) throws Exception {
        Field field = object.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(object);
    }

    @Test
    public void errorLogIsSavedForTheGame() throws Exception {
        com.ixrorio.hsp.debug.DebugManager.buildErrorInfo("Test", "boom");
        com.ixrorio.hsp.debug.DebugManager.saveErrorInfo();
        java.io.File dir = RuntimeEnvironment.getApplication().getFilesDir();
        await(() -> dir.list((d, name) -> name.startsWith("errorLog_" + GAME_NO + "_skquest_")).length == 1);
    }

    @Test
    public void termsSetLoggedOutAreFlushedAfterLogin() throws Exception {
        HSPTermsOfService terms = new HSPTermsOfService();
        terms.category = HSPTermsOfService.AD_PUSH;
        terms.answer = true;
        HSPUtil.setTermsOfService(List.of(terms), (list, result) -> got.add(result));
        assertFalse(awaitResult().isSuccess());
        loginAsGuest();
        Thread.sleep(500);
        HSPUtil.getTermsOfService((list, result) -> got.add(list));
        await(() -> !got.isEmpty());
        List<HSPTermsOfService> list = (List<HSPTermsOfService>) got.get(0);
        assertEquals(1, list.size());
        assertEquals(HSPTermsOfService.AD_PUSH, list.get(0).category);
        assertTrue(list.get(0).answer);
    }

    /** The SDK's activity that the launcher started, created and resumed. */
    static HSPUiActivity startedUi() {
        android.content.Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HSPUiActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(HSPUiActivity.class, intent).setup().get();
    }

    static WebView webViewOf(Activity activity) {
        List<View> found = new ArrayList<>();
        View root = activity.getWindow().getDecorView();
        collect(root, WebView.class, found);
        return (WebView) found.get(0);
    }

    static void collect(View view, Class<?> type, List<View> found) {
        if (type.isInstance(view)) found.add(view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), type, found);
    }

    static void webClientCall(WebView webView, String url) {
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url);
    }

    @Test
    public void launchAndCloseViews() throws Exception {
        List<String> closed = new ArrayList<>();
        ViewEventManager.CloseViewEventListener listener = uri -> closed.add(uri == null ? null : uri.getAction());
        ViewEventManager.addCloseViewEventListener(listener);
        HSPUiLauncher launcher = HSPUiLauncher.getInstance();
        List<String> events = new ArrayList<>();
        launcher.addUiEventListener(new HSPUiLauncher.HSPUiEventListener() {
            public void onClose() { events.add("onClose"); }
            public void onHide() { events.add("onHide"); }
            public void onRotate(int rotation) { events.add("onRotate"); }
            public void onShow() { events.add("onShow"); }
            public void onUserInteraction() { events.add("onUserInteraction"); }
        });
        HSPUiUri first = HSPUiFactory.getUiUri("webview.with.query");
        assertTrue(launcher.launch(first).isSuccess());
        HSPUiActivity ui = startedUi();
        assertEquals(first, launcher.getCurrentView());
        HSPUiUri second = HSPUiFactory.getUiUri("gdpr.terms.of.use.view");
        launcher.launch(second);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(second, launcher.getCurrentView());
        // Closing the second brings the first back and tells who closed.
        launcher.closeCurrentView();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("webview.with.query", launcher.getCurrentView().getAction());
        assertEquals("gdpr.terms.of.use.view", launcher.getCurrentView().getParameter("returnView"));
        assertEquals(List.of("gdpr.terms.of.use.view"), closed);
        launcher.closeAllView();
        await(ui::isFinishing);
        assertNull(launcher.getCurrentView());
        assertEquals("onShow", events.get(0));
        assertTrue(events.toString(), events.contains("onClose"));
        ViewEventManager.removeCloseViewEventListener(listener);
    }

    @Test
    public void webPagesAnswerOrCancel() throws Exception {
        // GDPR: back cancels; the page's closeManually agrees, and the agreement is kept.
        HSPUtil.showGDPRWebView(got::add);
        HSPUiActivity ui = startedUi();
        ui.onBackPressed();
        assertEquals(16389, awaitResult().getCode());
        closed(ui);
        HSPUtil.showGDPRWebView(got::add);
        ui = startedUi();
        webClientCall(webViewOf(ui), "hsp://closeManually");
        assertTrue(awaitResult().isSuccess());
        closed(ui);
        HSPUtil.showGDPRWebView(got::add);
        assertTrue(awaitResult().isSuccess());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // User auth: the token comes back from the page's query; none at all when the query lacks it.
        HSPUtil.requestUserAuthValid("t1", null, (result, token) -> got.add(token));
        webClientCall(webViewOf(ui = startedUi()), "hsp://closeWithQueryView?token=abc&x=1");
        await(() -> !got.isEmpty());
        assertEquals("abc", got.remove(0));
        closed(ui);
        HSPUtil.requestUserAuthValid("t2", null, (result, token) -> got.add(result));
        webClientCall(webViewOf(ui = startedUi()), "hsp://closeWithQueryView");
        assertTrue(awaitResult().isSuccess());
        closed(ui);
        // Back closes the page: a cancel, once.
        HSPUtil.requestUserAuthValid("t3", null, (result, token) -> got.add(result));
        startedUi().onBackPressed();
        assertEquals(16389, awaitResult().getCode());
        Thread.sleep(600);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(got.isEmpty());
    }

    /** Where the login server's page leads: its link, or its form sent with these fields as well. */
    static String follow(String url, String fields) throws Exception {
        String page = new String(new java.net.URL(url).openStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        if (fields == null)
            return java.net.URI.create(url).resolve(page.replaceAll("(?s).*?href=\"([^\"]*)\".*", "$1")).toString();
        java.util.regex.Matcher field = java.util.regex.Pattern.compile("name=\"(\\w+)\" value=\"([^\"]*)\"").matcher(page);
        while (field.find()) fields = field.group(1) + "=" + field.group(2) + "&" + fields;
        return java.net.URI.create(url).resolve(page.replaceAll("(?s).*action=\"([^\"]*)\".*", "$1") + "?" + fields).toString();
    }

    /** The login or mapping page that the call opens, answered as a user would: back (no fields), its link (""), or its form; then the answer's link. */
    HSPResult answerPage(Runnable call, String fields) throws Exception {
        call.run();
        HSPUiActivity ui = startedUi();
        WebView page = webViewOf(ui);
        if (fields == null) ui.onBackPressed();
        else webClientCall(page, follow(follow(shadowOf(page).getLastLoadedUrl(), fields.isEmpty() ? null : fields), null));
        HSPResult result = awaitResult();
        closed(ui);
        return result;
    }

    @Test
    public void loginAndMappingPagesEndTheWaitingLogin() throws Exception {
        HSPCore core = HSPCore.getInstance();
        Runnable login = () -> core.login(activity, true, (result, playable) -> got.add(result));
        assertEquals(16389, answerPage(login, null).getCode());
        assertEquals(4105, answerPage(login, "snsCd=google&snsToken=wrong").getCode());
        assertTrue(answerPage(login, "").isSuccess());
        assertTrue(core.isGuestLogin());
        long guest = core.getMemberNo();
        // The guest maps itself to a Google user, whose token login on the page is then the same member.
        assertTrue(answerPage(() -> core.requestMappingToAccount(got::add), "snsCd=google&snsToken=google:dan").isSuccess());
        assertEquals(HSPCore.HSPLoginType.HSP_LOGIN_TYPE_GOOGLE, core.loginType());
        core.logout(got::add);
        assertTrue(awaitResult().isSuccess());
        assertTrue(answerPage(login, "snsCd=google&snsToken=google:dan").isSuccess());
        assertEquals(guest, core.getMemberNo());
        // Another guest can't take that user: the refusal names its member.
        loginAsGuest();
        assertEquals(1310829, answerPage(() -> core.requestMappingToAccount(HSPMappingType.ID, false, (result, memberNo) -> {
            got.add(result);
            got.add(memberNo);
        }), "snsCd=google&snsToken=google:dan").getCode());
        assertEquals(guest, got.remove(0));
    }

    /** The SDK's activity has gone, and told so (a close event with no screen). */
    static void closed(HSPUiActivity ui) throws Exception {
        await(ui::isFinishing);
        synchronized (getStatic(HSPUiActivity.class, "lock")) {
            // finish() and the close event run together under the activity's lock: once it is free, the event is out.
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void termsDialogAndPopups() throws Exception {
        HSPUiLauncher.getInstance().launch(HSPUiFactory.getUiUri("terms.agreement"));
        HSPUiActivity ui = startedUi();
        ViewGroup root = (ViewGroup) ui.getWindow().getDecorView();

        // Popups over an SDK screen: one background however many popups a layout registers; it shows with the popup.
        android.widget.RelativeLayout layout = new android.widget.RelativeLayout(ui);
        root.addView(layout);
        View button = new View(ui);
        com.ixrorio.hsp.util.PopupUtil.registerPopupWithBtn(layout, new View(ui), new View(ui));
        android.widget.PopupWindow popup = com.ixrorio.hsp.util.PopupUtil.registerPopupWithBtn(layout, new View(ui), button);
        assertEquals(1, layout.getChildCount());
        button.performClick();
        assertTrue(popup.isShowing());
        assertEquals(View.VISIBLE, layout.findViewWithTag("popup_background").getVisibility());
        com.ixrorio.hsp.util.PopupUtil.closeCurrentView();
        assertEquals(View.GONE, layout.findViewWithTag("popup_background").getVisibility());

        root.findViewWithTag("privacy_agree").performClick();
        assertFalse(AppBundle.containsKey("returnParam"));
        root.findViewWithTag("gameuse_agree").performClick();
        assertEquals(true, AppBundle.getBundle("returnParam"));
        closed(ui);
        AppBundle.removeBundle("returnParam");
    }

    @Test
    public void uiActivityLogsInAgainOnResume() throws Exception {
        loginAsGuest();
        HSPUiLauncher.getInstance().launch(HSPUiFactory.getUiUri("webview.with.query"));
        org.robolectric.android.controller.ActivityController<HSPUiActivity> ui = Robolectric.buildActivity(HSPUiActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        assertFalse(server.received.contains("/login/autoLogin.nhn"));
        ui.pause().resume();
        await(() -> server.received.contains("/login/autoLogin.nhn"));
        HSPUiLauncher.getInstance().closeAllView();
        closed(ui.get());
    }

    @Test
    public void devicePossessionPageResultOrCancel() throws Exception {
        HSPCore.getInstance().login(activity, "google", token("google:carol"), (result, playable) -> got.add(result));
        assertTrue(awaitResult().isSuccess());
        HSPUtil.showDevicePossessionWebView(got::add);
        HSPUiActivity ui = startedUi();
        ui.onBackPressed();
        assertEquals(16389, awaitResult().getCode());
        closed(ui);
        HSPUtil.showDevicePossessionWebView(got::add);
        WebView page = webViewOf(startedUi());
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        Object bridge = shadowOf(page).getJavascriptInterface("GetJavaScriptInterface");
        bridge.getClass().getMethod("getHTMLBody", String.class).invoke(bridge, "{\"header\":{\"resultCode\":0,\"resultMessage\":\"ok\"}}");
        HSPResult result = awaitResult();
        assertTrue(result.toString(), result.isSuccess());
    }

    @Test
    public void termsOfUsePage() throws Exception {
        HSPUtil.showTermsOfUseWebview("http://127.0.0.1:18630/terms", (agreed, json) -> {
            got.add(agreed);
            got.add(String.valueOf(json));
        });
        android.content.Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        org.robolectric.android.controller.ActivityController<TermsOfUseWebviewActivity> page =
                Robolectric.buildActivity(TermsOfUseWebviewActivity.class, intent).setup();
        Object bridge = shadowOf(webViewOf(page.get())).getJavascriptInterface("GetJavaScriptInterface");
        bridge.getClass().getMethod("getOAuthResult", String.class).invoke(bridge, "{\"adPushAgree\":true,\"adNightPushAgree\":\"false\"}");
        assertTrue(page.get().isFinishing());
        page.destroy();
        assertEquals(true, got.get(0));
        assertTrue(PreferenceUtil.getBooleanValPreferenceWithPackg(HSPMessage.AD_PUSH_KEY));
        got.clear();
        // The next page closes by hsp://closeView without a result: no agreement, and no JSON of the page before.
        HSPUtil.showTermsOfUseWebview("http://127.0.0.1:18630/terms", (agreed, json) -> {
            got.add(agreed);
            got.add(String.valueOf(json));
        });
        page = Robolectric.buildActivity(TermsOfUseWebviewActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        WebView view = webViewOf(page.get());
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "hsp://closeView"));
        assertTrue(page.get().isFinishing());
        page.destroy();
        assertEquals(List.of(false, "null"), got);
    }

    @Test
    public void logoutThroughTheIxrorioView() throws Exception {
        HSPCore core = HSPCore.getInstance();
        loginAsGuest();
        AppBundle.setBundle("app.bundle.current.login.oauthprovider", "ixrorio");
        core.logout(got::add);
        shadowOf(Looper.getMainLooper()).idle();
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(16389, awaitResult().getCode());
        assertEquals(HSPState.HSP_STATE_ONLINE, core.getState());
        core.logout(got::add);
        shadowOf(Looper.getMainLooper()).idle();
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(awaitResult().isSuccess());
        assertEquals(HSPState.HSP_STATE_INIT, core.getState());
        assertFalse(AppBundle.containsKey("app.bundle.current.login.oauthprovider"));
    }
}
