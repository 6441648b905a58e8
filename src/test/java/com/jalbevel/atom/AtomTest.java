package com.jalbevel.atom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcel;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.jalbevel.httpclient.HttpUtils;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import servers.AtomRewardServer;

@RunWith(RobolectricTestRunner.class)
public class AtomTest {
    private static final String AID = "aid-100";
    private static final String KEY = "0123456789abcdef0123456789abcdef";

    private Application app;
    private AtomRewardServer server;
    private AtomService service;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        forgetDatabase();
        server = AtomRewardServer.start(AID, KEY);
    }

    private static void forgetDatabase() throws Exception {
        for (Class<?> c : new Class<?>[] {AtomDatabase.class, AtomDatabase.DatabaseHelper.class}) {
            Field instance = c.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private String addGoogleAccount() {
        shadowOf(AccountManager.get(app)).addAccount(new Account("player@example.com", "com.google"));
        return Consts.getUUIDfromAccount(app);
    }

    /** Does the system's part: runs each service start that the code asked for. */
    private void runStartedServices() {
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            if (service == null) service = Robolectric.buildService(AtomService.class).create().get();
            service.onStartCommand(i, 0, 0);
        }
    }

    /** Idles the main looper and runs started services until the condition holds (bounded). */
    private void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            runStartedServices();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    private boolean received(String request) {
        return server.received.stream().anyMatch(r -> r.startsWith(request));
    }

    @Test
    public void unityOpensTheOfferwallAndAnAdJoinAnswersUnity() {
        String userKey = addGoogleAccount();
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        AtomUnity.getInstance().initAtom("Shop", AID, KEY, 1, game);
        AtomUnity.getInstance().startAtom("player1", 1, 2, true, "Store", "OnAtom", game);

        Intent open = shadowOf(game).getNextStartedActivity();
        assertEquals(AtomAd.class.getName(), open.getComponent().getClassName());
        assertEquals(Atom.SexType.FEMALE, open.getSerializableExtra("sex_type"));
        assertEquals(Atom.AgeType.THIRTIES, open.getSerializableExtra("age_type"));

        AtomAd ad = Robolectric.buildActivity(AtomAd.class, open).setup().get();
        WebView web = (WebView) ((ViewGroup) ad.findViewById(android.R.id.content)).getChildAt(0);
        Uri page = Uri.parse(shadowOf(web).getLastLoadedUrl());
        assertEquals("/ad/main.rap", page.getPath());
        assertEquals("player1", page.getQueryParameter("uid"));
        assertEquals(userKey, page.getQueryParameter("user_key"));
        assertEquals("COM0070002", page.getQueryParameter("sex_type"));
        assertEquals("COM0140003", page.getQueryParameter("mrkt_type"));
        assertTrue(Consts.DEBUG_YN);
        // Created again after the process was killed: the saved settings are read first.
        Consts.ATOM_AID = Consts.ATOM_USER_KEY = null;
        WebView again = (WebView) ((ViewGroup) Robolectric.buildActivity(AtomAd.class, open).create().get()
                .findViewById(android.R.id.content)).getChildAt(0);
        Uri reopened = Uri.parse(shadowOf(again).getLastLoadedUrl());
        assertEquals(AID, reopened.getQueryParameter("aid"));
        assertEquals(userKey, reopened.getQueryParameter("user_key"));

        String join = "rid=r1&package_name=com.adv.game&ad_join_type=1";
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://ads.reward-host.example/ad/adView.rap?" + join);
        assertEquals("Store.OnAtom(" + join + ")", UnityPlayer.sentMessages.get(UnityPlayer.sentMessages.size() - 1));
        Intent started;
        while (!AtomService.ACTION_AD_JOIN.equals((started = shadowOf(app).getNextStartedService()).getAction())) { }
        assertEquals("com.adv.game", started.getStringExtra("package_name"));
        assertEquals("r1", started.getStringExtra("rid"));
        assertEquals(Consts.REWARD_APP_TYPE_RUN, started.getIntExtra("ad_join_type", -1));

        AtomAd.callbackEvent.callbackMethod(0, "hello");
        assertEquals("AtomObject.TestEvent(hello)", UnityPlayer.sentMessages.get(UnityPlayer.sentMessages.size() - 1));
    }

    @Test
    public void installingAJoinedAppSendsItsAjcAndRemovesTheRow() throws Exception {
        String userKey = addGoogleAccount();
        Atom.init(app, AID, Atom.MarketType.GOOGLE, KEY);
        server.join(userKey, "r7", "gem", 5, "Adv Game");
        // r6: a join that the server doesn't know, so it refuses its AJC.
        app.startService(new Intent(app, AtomService.class).setAction(AtomService.ACTION_AD_JOIN)
                .putExtra("package_name", "com.old.game").putExtra("rid", "r6")
                .putExtra("ad_join_type", Consts.REWARD_APP_TYPE_INSTALL));
        Intent join = new Intent(app, AtomService.class).setAction(AtomService.ACTION_AD_JOIN)
                .putExtra("package_name", "com.adv.game").putExtra("rid", "r7")
                .putExtra("ad_join_type", Consts.REWARD_APP_TYPE_INSTALL);
        app.startService(join);
        runStartedServices();
        AtomDatabase database = AtomDatabase.getInstance(AtomDatabase.DatabaseHelper.getInstance(app));
        assertTrue(database.isRewardTargetApp("com.adv.game"));

        new AtomReceiver().onReceive(app, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.old.game")));
        await(() -> received("/imapp/cmplRewardInfo.rap {rid=r6"));
        new AtomReceiver().onReceive(app, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.adv.game")));
        await(() -> received("/imapp/cmplRewardInfo.rap {rid=r7") && !database.isRewardTargetApp("com.adv.game"));
        // The refused AJC stays, to be sent again.
        assertTrue(database.isRewardTargetApp("com.old.game"));

        service.onDestroy();
        service = null;
        app.startService(join);
        runStartedServices();
        assertTrue(AtomDatabase.getInstance(AtomDatabase.DatabaseHelper.getInstance(app)).isRewardTargetApp("com.adv.game"));
    }

    @Test
    public void pollingPaysNewRewardsThroughTheReceiverAndAcksThem() throws Exception {
        String userKey = addGoogleAccount();
        Atom.init(app, AID, Atom.MarketType.GOOGLE, KEY);
        server.join(userKey, "r1", "gem", 5, "Adv Game");
        server.join(userKey, "r2", "gold", 7, "Old Game");
        new AJCSender().send(new RewardAppInfo.Builder().rewardId("r1").build());
        new AJCSender().send(new RewardAppInfo.Builder().rewardId("r2").build());
        AtomDatabase database = AtomDatabase.getInstance(AtomDatabase.DatabaseHelper.getInstance(app));
        database.insertRewardItem(new RewardItem("r2", "gold", 7, 1, "Old Game"));
        List<Integer> points = new ArrayList<>();
        MyPointSubject.getInstance().setObservers(points::add);

        runStartedServices();
        await(() -> received("/imapp/registRewardInfo.rap {rid=r1") && received("/imapp/registRewardInfo.rap {rid=r2"));
        assertEquals(List.of(5), points);
        await(() -> database.selectRewardIdForAck().isEmpty());

        Parcel parcel = Parcel.obtain();
        shadowOf(app).getBroadcastIntents().get(0).getParcelableExtra("rewardDetails").writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        assertEquals("Adv Game", RewardDetails.CREATOR.createFromParcel(parcel).getRewardItemList().get(0).getAdName());
    }

    @Test
    public void aHigherSequencePaysARewardAgainAndTheAlarmIsReArmedOnlyWhileAJoinIsOpen() throws Exception {
        String userKey = addGoogleAccount();
        Atom.init(app, AID, Atom.MarketType.GOOGLE, KEY);
        server.join(userKey, "r1", "gem", 5, "Adv Game");
        AtomDatabase database = AtomDatabase.getInstance(AtomDatabase.DatabaseHelper.getInstance(app));
        database.insertRewardItem(new RewardItem("r1", "gem", 5, 1, "Adv Game"));
        new AJCSender().send(new RewardAppInfo.Builder().rewardId("r1").build());
        new AJCSender().send(new RewardAppInfo.Builder().rewardId("r1").build());
        List<Integer> points = new ArrayList<>();
        MyPointSubject.getInstance().setObservers(points::add);
        runStartedServices();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) service.getSystemService(Context.ALARM_SERVICE));
        await(() -> received("/imapp/registRewardInfo.rap"));
        assertEquals(List.of(5), points);
        assertEquals(2, database.selectRewardItem("r1").getRewardSequence());
        assertNull(alarms.peekNextScheduledAlarm());

        server.join(userKey, "r9", "gem", 1, "New Game");
        service.onStartCommand(new Intent(AtomService.ACTION_POLLING), 0, 0);
        await(() -> alarms.peekNextScheduledAlarm() != null);
        long armedAt = alarms.peekNextScheduledAlarm().getTriggerAtMs();
        long inMinutes = (armedAt - System.currentTimeMillis()) / 60000;
        assertTrue(inMinutes > 28 && inMinutes <= 30);

        // A poll that the server refuses arms the alarm again, at the last interval (asked until
        // the earlier poll has ended and this one runs).
        Consts.ATOM_AID = "aid-unknown";
        await(() -> {
            service.onStartCommand(new Intent(AtomService.ACTION_POLLING), 0, 0);
            return alarms.peekNextScheduledAlarm() != null && alarms.peekNextScheduledAlarm().getTriggerAtMs() > armedAt;
        });
    }

    @Test
    public void confirmAjcIsSentOnceAndNeedsThePermissionAndAnAccount() throws Exception {
        List<String> calls = new ArrayList<>();
        ConfirmAJCHandler handler = new ConfirmAJCHandler() {
            public void onCompleted() { calls.add("completed"); }
            public void onFailed(String code, String msg) { calls.add("failed " + code); }
            public void onError(Throwable t) { calls.add("error"); }
        };
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET);
        new ConfirmAJC(app, AID, KEY).execute(handler);
        shadowOf(app).grantPermissions(Manifest.permission.GET_ACCOUNTS);
        new ConfirmAJC(app, AID, KEY).execute(handler);
        await(() -> calls.size() == 1);
        assertEquals(List.of("error"), calls);

        String userKey = addGoogleAccount();
        // A refused request is not taken as confirmed: the next call sends again.
        new ConfirmAJC(app, "aid-unknown", KEY).execute(handler);
        await(() -> calls.size() == 2);
        assertEquals("failed 9999", calls.get(1));
        new ConfirmAJC(app, AID, KEY).execute(handler);
        await(() -> calls.size() == 3);
        assertEquals("completed", calls.get(2));
        assertEquals(1, server.received.size());
        assertTrue(server.received.get(0).contains("user_key=" + userKey));
        assertTrue(server.received.get(0).contains("package_name=" + app.getPackageName()));

        new ConfirmAJC(app, AID, KEY).execute(handler);
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, calls.size());
        assertEquals(1, server.received.size());
    }

    @Test
    public void aFormAnswerWithAFieldWithoutValueIsRead() {
        assertEquals("200", HttpUtils.deserializeFormParam("response_code=200&join_yn").get("response_code"));
    }

    @Test
    public void databaseVersion1IsMigratedOrElseRecreated() throws Exception {
        SQLiteDatabase v1 = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("atom.db"), null);
        v1.execSQL("CREATE TABLE REWARD (_id INTEGER PRIMARY KEY, pkgName TEXT, installed_time INTEGER, state INTEGER)");
        v1.execSQL("INSERT INTO REWARD VALUES (?, ?, ?, ?)", new Object[] {41, "com.old.game", 1000, 1});
        v1.setVersion(1);
        v1.close();
        AtomDatabase database = AtomDatabase.getInstance(AtomDatabase.DatabaseHelper.getInstance(app));
        List<RewardAppInfo> due = database.selectAppSatisfyReward();
        assertEquals(1, due.size());
        assertEquals("41", due.get(0).getRewardId());
        assertEquals("com.old.game", due.get(0).getPackageName());
        database.close();

        forgetDatabase();
        app.deleteDatabase("atom.db");
        v1 = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("atom.db"), null);
        v1.setVersion(1);
        v1.close();
        database = AtomDatabase.getInstance(AtomDatabase.DatabaseHelper.getInstance(app));
        assertTrue(database.selectAppSatisfyReward().isEmpty());
        database.insertRewardItem(new RewardItem("r1", "gem", 5, 1, "Adv Game"));
        assertEquals(1, database.selectRewardItem("r1").getRewardSequence());
    }
}
