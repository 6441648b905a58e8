package com.ixrorio.hsp.cgp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.cgp.constant.CGPType.ShapeType;
import com.ixrorio.hsp.cgp.core.CGPService;
import com.ixrorio.hsp.cgp.db.CGPDBManager;
import com.ixrorio.hsp.cgp.db.CGPDBObject;
import com.ixrorio.hsp.cgp.model.PromotionItem;
import com.ixrorio.hsp.cgp.model.PromotionState;
import com.ixrorio.hsp.ui.HSPUiActivity;
import com.ixrorio.hsp.ui.HSPUiLauncher;
import com.ixrorio.hsp.ui.HSPUiUri;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.DeviceInfoUtil;
import com.ixrorio.hsp.xdr.hsp13.request.ReqDeletePromotionRecord;
import com.ixrorio.hsp.xdr.hsp13.request.ReqPromotionStart2;
import com.ixrorio.hsp.xdr.hsp13.request.ReqReportPromotionScalableBI;
import com.ixrorio.hsp.xdr.hsp13.request.ReqSingleGameRewardCompleted;
import com.ixrorio.hsp.xdr.hsp13.request.ReqSingleGameRewardCompletedByInstall;
import com.ixrorio.hsp.xdr.hsp13.request.ReqSingleGameSendCustomData;
import com.ixrorio.hsp.xdr.hsp13.response.PromotionEx;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.function.BooleanSupplier;

import XDR.XDRMessage;
import servers.HSPServer;

/** The cross-game promotion through CGPService, as the game calls it, over the HSP server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CGPServiceTest {
    static final int PROMOTION = 1, REWARD = 2, REWARD_INSTALL = 3;
    HSPServer server;
    Application app;
    Activity activity;
    CGPService cgp;
    String memberNo;
    final List<Object> got = Collections.synchronizedList(new ArrayList<>());

    @Before
    public void setUp() throws Exception {
        server = HSPServer.start();
        for (Object[] field : new Object[][] {{HSPCore.class, "sInstance"}, {ResourceUtil.class, "sAppContext"},
                {CGPService.class, "instance"}, {CGPService.class, "mDeviceId"}, {CGPService.class, "mDeviceIdForBi"},
                {CGPDBManager.class, "instance"}}) {
            Field f = ((Class<?>) field[0]).getDeclaredField((String) field[1]);
            f.setAccessible(true);
            f.set(null, null);
        }
        app = RuntimeEnvironment.getApplication();
        // A device with the Play Store but without Play services: the check goes on with the MAC-based id.
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        shadowOf(app.getPackageManager()).installPackage(store);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(HSPCore.createInstance(activity, 7, "skquest", "1.0"));
        cgp = CGPService.getInstance();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Lets the pool threads and the main looper run for a while. */
    static void settle() throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    Object next() throws InterruptedException {
        await(() -> !got.isEmpty());
        return got.remove(0);
    }

    @SuppressWarnings("unchecked")
    <T extends XDRMessage> T request(Class<T> type, int index) throws InterruptedException {
        List<XDRMessage> of = new ArrayList<>();
        await(() -> {
            of.clear();
            for (XDRMessage m : server.cgpRequests) if (m.getClass() == type) of.add(m);
            return of.size() > index;
        });
        return (T) of.get(index);
    }

    void login() throws InterruptedException {
        HSPCore.getInstance().loginByGuest(activity, (result, playable) -> got.add(result));
        assertTrue(((HSPResult) next()).isSuccess());
        memberNo = String.valueOf(HSPCore.getInstance().getMemberNo());
    }

    static PromotionEx offer(int no, int promotionType, int serviceType, String impressionType, String rewardType, int rewardValue) {
        PromotionEx p = new PromotionEx();
        p.promotionNo = no;
        p.promotionName = "promotion " + no;
        p.serviceType = serviceType;
        p.promotionType = promotionType;
        p.impressionType = impressionType;
        p.rewardType = rewardType;
        p.rewardValue = rewardValue;
        p.rewardCode = "gem";
        p.targetGameNo = 100 + no;
        p.appId = "com.example.game" + no;
        p.storeUrl = "market://details?id=com.example.game" + no;
        p.imagePageUrl = "http://127.0.0.1:18630/cgpwas/event" + no;
        p.buttonUrl = "http://127.0.0.1:18630/cgpwas/button" + no + ".png";
        p.imageLandUrl = "";
        p.imagePortUrl = "";
        p.bubbleText = "play " + no;
        return p;
    }

    static PromotionItem item(int id, int promotionType, int typeCode) {
        return new PromotionItem(id, promotionType, "", "", "", "", null, null, null, typeCode, "", 1, "");
    }

    PromotionState check() throws InterruptedException {
        assertTrue(cgp.checkPromotion(activity, (HSPCGP.CheckPromotionCB) (result, context, state) -> {
            got.add(result);
            got.add(state);
        }));
        assertEquals(0, ((HSPResult) next()).getCode());
        return (PromotionState) next();
    }

    @SuppressWarnings("unchecked")
    HashMap<ShapeType, PromotionState> checkMap(int code) throws InterruptedException {
        cgp.checkPromotion(activity, (HSPCGP.CheckPromotionMapCB) (result, context, map) -> {
            got.add(result);
            got.add(map);
        });
        assertEquals(code, ((HSPResult) next()).getCode());
        return (HashMap<ShapeType, PromotionState>) next();
    }

    List<Integer> ids(ShapeType shape) {
        List<Integer> ids = new ArrayList<>();
        for (PromotionItem item : cgp.getPromotionInfo(shape)) ids.add(item.getPromotionId());
        return ids;
    }

    CGPDBObject row(int promoId) {
        return CGPDBManager.getInstance().selectData(app, new String[] {String.valueOf(promoId), memberNo});
    }

    @Test
    public void checkPromotion() throws Exception {
        // Not logged in: refused at once, in both forms.
        cgp.checkPromotion(activity, (HSPCGP.CheckPromotionCB) (result, context, state) -> got.add(result));
        cgp.checkPromotion(activity, (HSPCGP.CheckPromotionMapCB) (result, context, map) -> got.add(result));
        assertEquals(589826, ((HSPResult) next()).getCode());
        assertEquals(589826, ((HSPResult) next()).getCode());

        login();
        server.promotions.add(offer(11, PROMOTION, 0, "1", "1", 0));
        assertEquals(PromotionState.CGP_PROMOTION_EXISTS, check());
        PromotionItem item = cgp.getPromotionInfo(ShapeType.NORMAL).get(0);
        assertEquals(11, item.getPromotionId());
        assertNotNull(item.getButtonImg());
        assertTrue(new File(cgp.getImageInfo()[0]).isFile());
        assertEquals("play 11", cgp.getPromotionInfo().getBubbleText());
        // Its impression went to the server's BI.
        ReqReportPromotionScalableBI bi = request(ReqReportPromotionScalableBI.class, 0);
        assertEquals(11, bi.promotionId);
        assertEquals("1", bi.param.get("optionType"));
        assertEquals("false", bi.param.get("alreadyInstalled"));

        HashMap<ShapeType, PromotionState> map = checkMap(0);
        assertEquals(PromotionState.CGP_PROMOTION_EXISTS, map.get(ShapeType.NORMAL));
        assertEquals(PromotionState.CGP_NONE, map.get(ShapeType.ENDING));
    }

    @Test
    public void launchPromotionByServiceType() throws Exception {
        login();
        server.promotions.add(offer(11, PROMOTION, 0, "1", "1", 0));
        server.promotions.add(offer(12, PROMOTION, 0, "2", "1", 0));
        server.promotions.add(offer(13, PROMOTION, 1, "1", "1", 0));
        server.promotions.add(offer(14, PROMOTION, 2, "1", "1", 0));
        server.promotions.add(offer(15, REWARD, 0, "1", "1", 5));
        check();

        // A button: the promotion is started, then its page opens in the CGP web view.
        assertTrue(cgp.launchPromotion(activity, item(11, PROMOTION, 1)));
        assertEquals(11, request(ReqPromotionStart2.class, 0).promotionId);
        HSPUiUri view = HSPUiLauncher.getInstance().getCurrentView();
        assertEquals("cgp.promotion", view.getAction());
        String page = view.getParameter("webUrl");
        assertTrue(page, page.startsWith("http://127.0.0.1:18630/cgpwas/getPromotionPage.nhn?"));
        assertTrue(page, page.contains("promoId=11") && page.contains("memberNo=" + memberNo) && page.contains("installedCheck=n"));
        assertEquals("promotion 11", view.getParameter("_title"));
        Intent ui = shadowOf(app).getNextStartedActivity();
        assertEquals(HSPUiActivity.class.getName(), ui.getComponent().getClassName());
        // The view shows that page, under the promotion's name.
        HSPUiActivity screen = Robolectric.buildActivity(HSPUiActivity.class, ui).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(page, shadowOf(findWebView(screen.getWindow().getDecorView())).getLastLoadedUrl());
        assertEquals("promotion 11", ((TextView) screen.getWindow().getDecorView().findViewWithTag("hsp.topbar.title")).getText().toString());
        HSPUiLauncher.getInstance().closeAllView();
        shadowOf(Looper.getMainLooper()).idle();

        // A banner: the store.
        assertTrue(cgp.launchPromotion(activity, item(12, PROMOTION, 2)));
        assertEquals("market://details?id=com.example.game12", shadowOf(app).getNextStartedActivity().getDataString());
        // An in-game event in the web view, and one in the browser: the event page with the member and ticket.
        assertTrue(cgp.launchPromotion(activity, item(13, PROMOTION, 1)));
        assertTrue(HSPUiLauncher.getInstance().getCurrentView().getParameter("webUrl")
                .startsWith("http://127.0.0.1:18630/cgpwas/event13?memberNo=" + memberNo + "&ticket="));
        shadowOf(app).getNextStartedActivity();
        assertTrue(cgp.launchPromotion(activity, item(14, PROMOTION, 1)));
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(browser.getDataString().startsWith("http://127.0.0.1:18630/cgpwas/event14?memberNo="));
        request(ReqPromotionStart2.class, 3);
        // A reward: its complete page, and launchPromotion says so.
        assertTrue(cgp.launchPromotion(activity, item(15, REWARD, 1)));
        assertTrue(HSPUiLauncher.getInstance().getCurrentView().getParameter("webUrl").contains("/getCompletePage.nhn?"));
    }

    @Test
    public void freeChargePage() throws Exception {
        login();
        assertEquals(PromotionState.CGP_NONE, check());
        assertTrue(cgp.launchFreeCharge(activity));
        HSPUiUri view = HSPUiLauncher.getInstance().getCurrentView();
        String page = view.getParameter("webUrl");
        assertTrue(page, page.startsWith("http://127.0.0.1:18630/cgpwas/getFreeChargePage.nhn?") && page.contains("memberNo=" + memberNo)
                && page.contains("gameNo=7") && page.contains("deviceInfo=2") && page.contains("screenOrientation=1"));
        // The web view holds the game's orientation.
        Robolectric.buildActivity(HSPUiActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("portrait", view.getParameter("_orientation"));
        // Offline: an alert instead.
        ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        assertFalse(cgp.launchFreeCharge(activity));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("The data could not be sent. Check the network connection and try again.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        shadowOf(network).setActiveNetworkInfo(online);
        HSPUiLauncher.getInstance().closeAllView();
        shadowOf(Looper.getMainLooper()).idle();
        // A free-charge item opens the same page; a closing activity opens nothing.
        assertTrue(cgp.launchPromotion(activity, item(21, PROMOTION, 5)));
        assertTrue(HSPUiLauncher.getInstance().getCurrentView().getParameter("webUrl").contains("/getFreeChargePage.nhn?"));
        activity.finish();
        assertFalse(cgp.launchFreeCharge(activity));
        assertFalse(cgp.launchPromotion(activity, item(21, PROMOTION, 5)));
    }

    @Test
    public void rewardRowsStayUntilTheServerHasTheReward() throws Exception {
        login();
        check();
        // Not offered yet: the server refuses, and the pending rows stay (1: reward, 2: install reward).
        assertTrue(cgp.completePromotion(activity, item(15, REWARD, 1)));
        assertTrue(cgp.completeInstallPromotion(activity, item(16, REWARD_INSTALL, 1)));
        assertFalse(cgp.completePromotion(activity, item(16, REWARD_INSTALL, 1)));
        assertFalse(cgp.completeInstallPromotion(activity, item(15, REWARD, 1)));
        request(ReqSingleGameRewardCompleted.class, 0);
        request(ReqSingleGameRewardCompletedByInstall.class, 0);
        settle();
        assertEquals(1, row(15).getStatus());
        assertEquals(2, row(16).getStatus());
        // Offered now: completing again clears the row.
        server.promotions.add(offer(15, REWARD, 0, "1", "1", 5));
        assertTrue(cgp.completePromotion(activity, item(15, REWARD, 1)));
        await(() -> row(15) == null);
        // The next check completes the pending install reward by itself and doesn't show it.
        server.promotions.add(offer(16, REWARD_INSTALL, 0, "1", "1", 5));
        assertEquals(PromotionState.CGP_NONE, check());
        assertEquals(16, request(ReqSingleGameRewardCompletedByInstall.class, 1).promotionId);
        await(() -> row(16) == null);
        // A server out of reach doesn't take a reward either.
        server.stop();
        assertTrue(cgp.completePromotion(activity, item(15, REWARD, 1)));
        settle();
        assertEquals(1, row(15).getStatus());
    }

    @Test
    public void aRewardCompletedKeepsTheOtherRewardsPendingRow() throws Exception {
        login();
        check();
        // The install reward isn't offered yet: its row stays pending (2).
        assertTrue(cgp.completeInstallPromotion(activity, item(17, REWARD_INSTALL, 1)));
        request(ReqSingleGameRewardCompletedByInstall.class, 0);
        assertEquals(2, row(17).getStatus());
        // The reward of the same promotion is taken: the row goes back to the install reward's 2.
        server.promotions.add(offer(17, REWARD, 0, "1", "1", 5));
        assertTrue(cgp.completePromotion(activity, item(17, REWARD, 1)));
        request(ReqSingleGameRewardCompleted.class, 0);
        await(() -> row(17) == null || row(17).getStatus() != 3);
        assertEquals(2, row(17).getStatus());
    }

    @Test
    public void customDataSentAtOnceGetsItsOwnAnswer() throws Exception {
        login();
        check();
        cgp.sendCustomData("stage", 3, got::add);
        assertEquals(0, ((HSPResult) next()).getCode());
        // A repeated value (1) and a new key (0) at once: each callback gets its own result.
        cgp.sendCustomData("stage", 3, result -> got.add("stage " + result.getCode()));
        cgp.sendCustomData("level", 3, result -> got.add("level " + result.getCode()));
        assertEquals(new HashSet<>(List.of("stage 1", "level 0")), new HashSet<>(List.of(next(), next())));
    }

    @Test
    public void customDataReportStartAndDelete() throws Exception {
        login();
        // Custom data needs a check first.
        cgp.sendCustomData("stage", 3, got::add);
        assertEquals(1, ((HSPResult) next()).getCode());
        server.promotions.add(offer(11, PROMOTION, 0, "1", "1", 0));
        check();
        cgp.sendCustomData("stage", 3, got::add);
        assertEquals(0, ((HSPResult) next()).getCode());
        cgp.sendCustomData("stage", 3, got::add);
        assertEquals(1, ((HSPResult) next()).getCode());
        assertEquals("stage", request(ReqSingleGameSendCustomData.class, 0).customKey);

        // A BI report tells whether the promoted game is installed.
        PackageInfo game = new PackageInfo();
        game.packageName = "com.example.game11";
        shadowOf(app.getPackageManager()).installPackage(game);
        assertTrue(cgp.reportBI(2, cgp.getCgpResponse().getCGPDataFromIdAndShape(item(11, PROMOTION, 1), ShapeType.NORMAL)));
        await(() -> server.cgpRequests.stream().anyMatch(m -> m instanceof ReqReportPromotionScalableBI
                && "2".equals(((ReqReportPromotionScalableBI) m).param.get("optionType"))
                && "true".equals(((ReqReportPromotionScalableBI) m).param.get("alreadyInstalled"))));

        assertTrue(cgp.requestPromotionStart(11, 8));
        ReqPromotionStart2 start = request(ReqPromotionStart2.class, 0);
        assertEquals(11, start.promotionId);
        assertEquals(8, start.gameNo);
        assertTrue(cgp.deletePromotion(activity));
        ReqDeletePromotionRecord delete = request(ReqDeletePromotionRecord.class, 0);
        assertEquals(memberNo, String.valueOf(delete.memberNo));
        assertEquals(0, delete.promotionId);
    }

    @Test
    public void adIdNeedsPlayServices() throws Exception {
        CGPService.getAdId((result, data) -> {
            got.add(result);
            got.add(data);
        });
        assertEquals(589828, ((HSPResult) next()).getCode());
        assertTrue(((java.util.Map<?, ?>) next()).isEmpty());
    }

    @Test
    public void installFiltersOneEndingPromotionAndZeroValueRewards() throws Exception {
        login();
        for (String id : new String[] {"com.example.game31", "com.example.game33", "com.example.game41", "com.example.game42"}) {
            PackageInfo game = new PackageInfo();
            game.packageName = id;
            shadowOf(app.getPackageManager()).installPackage(game);
        }
        // NORMAL: a promotion of an installed game is hidden, an install reward only shows where its game is
        // installed, a reward worth 0 is completed at once, a promotion behind rewards is left out.
        server.promotions.add(offer(31, PROMOTION, 0, "1", "1", 0));
        server.promotions.add(offer(33, REWARD, 0, "1", "0", 5));
        server.promotions.add(offer(32, REWARD, 0, "1", "0", 5));
        server.promotions.add(offer(34, REWARD, 0, "1", "1", 0));
        server.promotions.add(offer(36, REWARD, 0, "1", "1", 5));
        server.promotions.add(offer(37, PROMOTION, 0, "2", "1", 0));
        // ENDING: the rewards, then one of the promotions that may show (42 allows installed users).
        PromotionEx allowed = offer(42, PROMOTION, 0, "4", "1", 0);
        allowed.allowAlreadyInstalledUser = true;
        server.promotions.add(offer(41, PROMOTION, 0, "4", "1", 0));
        server.promotions.add(allowed);
        server.promotions.add(offer(43, PROMOTION, 0, "4", "1", 0));
        server.promotions.add(offer(44, REWARD, 0, "4", "1", 5));
        HashMap<ShapeType, PromotionState> map = checkMap(0);
        assertEquals(PromotionState.CGP_REWARD_REQUIRED, map.get(ShapeType.NORMAL));
        assertEquals(PromotionState.CGP_PROMOTION_REWARD_EXISTS, map.get(ShapeType.ENDING));
        assertEquals(List.of(33, 36), ids(ShapeType.NORMAL));
        List<Integer> ending = ids(ShapeType.ENDING);
        assertEquals(2, ending.size());
        assertEquals(44, (int) ending.get(0));
        assertTrue(ending.toString(), ending.get(1) == 42 || ending.get(1) == 43);
        assertEquals(34, request(ReqSingleGameRewardCompleted.class, 0).promotionId);
    }

    @Test
    public void aFailedCheckAnswersNoneForEveryShape() throws Exception {
        // No readable MAC here, so no device id: the server refuses the list.
        WifiInfo noMac = ShadowWifiInfo.newInstance();
        shadowOf(noMac).setMacAddress(null);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(noMac);
        Field mac = DeviceInfoUtil.class.getDeclaredField("mMacAddress");
        mac.setAccessible(true);
        mac.set(null, null);
        login();
        HashMap<ShapeType, PromotionState> map = checkMap(1003);
        assertEquals(3, map.size());
        assertEquals(Collections.singleton(PromotionState.CGP_NONE), new java.util.HashSet<>(map.values()));
    }

    static WebView findWebView(View view) {
        if (view instanceof WebView) return (WebView) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        return null;
    }
}
