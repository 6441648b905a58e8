package com.ixrorio.hsp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.ixrorio.hsp.serverpush.ServerPushService;
import com.ixrorio.hsp.ui.ResourceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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

/** Jobs H1-H7 and H9 through HSPCore and the SDK's public classes, over the server stand-ins. */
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
        // A fresh SDK per test: the singletons of the last test go.
        setStatic(HSPCore.class, "sInstance", null);
        setStatic(ResourceUtil.class, "sAppContext", null);
        for (String handlers : new String[] {"sMsgHandlers", "sPacketHandlers"})
            ((List<?>) getStatic(ServerPushService.class, handlers)).clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(HSPCore.createInstance(activity, GAME_NO, "skquest", "1.0"));
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        pushServer.stop();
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
        // A second guest login is another member; resume logs the last one in again.
        assertTrue(loginAsGuest() != memberNo);
        long last = core.getMemberNo();
        core.resume(activity, (result, playable) -> got.add(result));
        assertTrue(awaitResult().isSuccess());
        assertEquals(last, core.getMemberNo());

        core.logout(got::add);
        assertTrue(awaitResult().isSuccess());
        assertEquals(HSPState.HSP_STATE_INIT, core.getState());
        assertEquals(0, core.getMemberNo());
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
        HSPMessage.setAdPushAgreement(activity, true, false, false, (ad, night, result) -> {
            got.add(result);
            got.add(ad);
        });
        assertTrue(awaitResult().isSuccess());
        assertEquals(true, got.remove(0));
        assertTrue(pushServer.tokens.get("hsp-push-appkey/" + memberNo).getBoolean("isAdAgreement"));
        // Asked back from the server once the local copy is gone.
        com.ixrorio.hsp.util.PreferenceUtil.getPreferencesWithPackageNm(activity).edit().clear().commit();
        HSPMessage.getAdPushAgreement((ad, night, result) -> {
            got.add(result);
            got.add(ad);
            got.add(night);
        });
        assertTrue(awaitResult().isSuccess());
        assertEquals(List.of(true, false), got);
    }

    @Test
    public void gameMateProposeAcceptWithPushedEvents() throws Exception {
        long other = loginAsGuest();
        long me = loginAsGuest();
        HSPGameMate.addGameMateRequestAcceptionListener(got::add);
        HSPGameMate.propose(other, got::add);
        assertTrue(awaitResult().isSuccess());
        HSPGameMate.queryRelation(other, (relation, result) -> got.add(relation));
        await(() -> got.size() == 1);
        assertEquals(HSPGameMate.HSPGameMateRelationType.getRelation("]"), got.remove(0));
        // The other member accepts (from its own session, sent here by hand): the event arrives by server push.
        server.push(com.ixrorio.hsp.xdr.serverpush.AnsServerPushGameMateEvent.METHOD_ID, acceptEvent(other));
        await(() -> got.size() == 1);
        assertEquals(other, got.remove(0));
        // An unknown event type reaches no listener and breaks nothing.
        com.ixrorio.hsp.xdr.serverpush.AnsServerPushGameMateEvent unknown = acceptEvent(other);
        unknown.gameMateEventType = 9;
        server.push(com.ixrorio.hsp.xdr.serverpush.AnsServerPushGameMateEvent.METHOD_ID, unknown);
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(got.isEmpty());
    }

    static com.ixrorio.hsp.xdr.serverpush.AnsServerPushGameMateEvent acceptEvent(long from) {
        com.ixrorio.hsp.xdr.serverpush.AnsServerPushGameMateEvent event = new com.ixrorio.hsp.xdr.serverpush.AnsServerPushGameMateEvent();
        event.gameMateEventType = 2;
        event.opponent = from;
        return event;
    }

    @Test
    public void sendLoadAndReceiveMessages() throws Exception {
        long me = loginAsGuest();
        HSPMessage.addMessageReceiveListener(message -> got.add("pushed " + message.getContent()));
        HSPMessage.sendTextMessage(me, "hello", (message, result) -> got.add(result));
        await(() -> got.size() == 2);
        assertTrue(got.toString(), got.contains("pushed hello"));
        got.clear();
        HSPMessage.loadMessagesFromMessageNo(0, 10, (messages, result) -> got.add(messages));
        await(() -> got.size() == 1);
        assertEquals("hello", ((List<HSPMessage>) got.get(0)).get(0).getContent());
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
}
