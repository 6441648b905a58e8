package com.pridalio.android.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.kakao.kakaolink.lib.KakaoLinkLib;
import com.milevo.SKQUEST.R;
import com.pridalio.android.analytics.common.Analytics;
import com.pridalio.android.analytics.common.network.PublicIPRequest;
import com.pridalio.android.analytics.common.network.RequestLoggingAnalyticsDataOperation;
import com.pridalio.android.analytics.common.config.Settings;
import com.pridalio.android.analytics.common.utils.NotificationUtil;
import com.pridalio.android.analytics.exception.CampaignException;
import com.pridalio.android.analytics.promotion.PromotionManager;
import com.pridalio.android.analytics.promotion.view.PromotionUIBuilder;
import com.pridalio.android.analytics.promotion.view.PromotionUICache;
import com.pridalio.android.analytics.server.AdServer;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
    static final List<String> events = new CopyOnWriteArrayList<String>();
    static final GameAnalytics.CampaignListener listener = (GameAnalytics.CampaignListener) Proxy.newProxyInstance(
            AnalyticsTest.class.getClassLoader(), new Class<?>[] {GameAnalytics.CampaignListener.class},
            (proxy, method, args) -> {
                Object last = args[args.length - 1];
                events.add(method.getName() + (last instanceof CampaignException
                        ? "[" + args[0] + ", " + ((CampaignException) last).getErrorCode() + "]" : Arrays.deepToString(args)));
                return null;
            });
    String url;
    Activity activity;
    final PromotionManager manager = PromotionManager.getInstance();

    @Before
    public void setUp() throws Exception {
        url = AdServer.start(0);
        AdServer.clearCampaigns();
        events.clear();
        activity = Robolectric.buildActivity(KakaoLinkLib.class).setup().get();
    }

    /** Waits, bounded, for what worker threads and the main looper bring. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Starts the SDK as a game does and waits until the campaigns of the adspace are loaded. */
    void startWith(String adspace) throws Exception {
        int polls = AdServer.received("promotion").size();
        GameAnalytics.initializeSDK(activity, "app1", "1.0", url);
        manager.setOnCampaignListener(listener);
        GameAnalytics.setUserId("user1", false);
        await(() -> AdServer.received("promotion").size() > polls && PromotionUICache.getInstance().getViewProperty(adspace) != null);
    }

    ViewGroup shown(String adspace) throws InterruptedException {
        await(() -> events.contains("onCampaignVisibilityChanged[" + adspace + ", true]"));
        ViewGroup view = PromotionUICache.getInstance().getView(adspace);
        assertNotNull(view.getParent());
        return view;
    }

    @Test
    public void pollBringsCampaignsMissionsAndRewardsThenWaitsForTheInterval() throws Exception {
        AdServer.addCampaign("malformed", 0, "{promoId:'not a number'}");
        AdServer.addCampaign("poll", 1, "{missionType:'start',customKey:'stage',customValue:3}");
        AdServer.addCampaign("pollReward", 2, "{dataType:'reward'}");
        startWith("poll");
        await(() -> events.contains("onMissionComplete[[stage|3]]"));
        String poll = AdServer.received("promotion").get(AdServer.received("promotion").size() - 1);
        assertTrue(poll, poll.contains("\"userId\":\"user1\"") && poll.contains("\"appId\":\"app1\""));
        await(() -> AdServer.received("referrer").stream().anyMatch(s -> s.contains("campaignReward")));
        // A launch from a push campaign (pexe, cid) is told to the exec server once.
        Settings.getInstance().setObjectForKey("pexe", "1");
        Settings.getInstance().setObjectForKey("cid", "77");
        manager.start();
        await(() -> AdServer.received("exec").stream().anyMatch(s -> s.contains("\"campaignId\":77")));
        assertEquals(null, Settings.getInstance().getObjectForKey("cid"));
        await(() -> Thread.getAllStackTraces().keySet().stream().anyMatch(
                t -> t.getName().equals("PromotionPollingThread") && t.getState() == Thread.State.TIMED_WAITING));
    }

    @Test
    public void showsAPopupThenTheNextQueuedOneWhenItIsClosed() throws Exception {
        AdServer.addCampaign("popA", 11, "{}");
        AdServer.addCampaign("popB", 12, "{}");
        startWith("popB");
        assertEquals(0, manager.showPromotion("popA", activity));
        ViewGroup popA = shown("popA");
        await(() -> AdServer.received("exec").stream().anyMatch(s -> s.contains("\"promoId\":11")));
        assertEquals(28674, manager.showPromotion("popB", activity));
        popA.findViewById(2).performClick();
        assertTrue(events.contains("onCampaignVisibilityChanged[popA, false]"));
        shown("popB");
        // After the activity is re-created, the showing campaign is drawn again in the new one.
        Activity recreated = Robolectric.buildActivity(KakaoLinkLib.class).setup().get();
        PromotionUICache.getInstance().redrawPromotion(recreated);
        assertTrue(PromotionUICache.getInstance().getView("popB").getContext() == recreated);
        assertEquals(0, manager.hidePromotion("popB"));
        assertTrue(events.contains("onCampaignLoadSuccess[popB]"));
    }

    @Test
    public void refusesExpiredBlockedAndUnknownCampaignsWithTheirCodes() throws Exception {
        AdServer.addCampaign("expired", 21, "{promoDateEnd:'2001-01-01 00:00:00.000'}");
        AdServer.addCampaign("once", 22, "{isRepeatImpression:'n'}");
        AdServer.addCampaign("daily", 23, "{}");
        AdServer.addCampaign("broken", 24, "{closeImgUrl:'" + url + "/img/missing.png'}");
        AdServer.addCampaign("after", 25, "{}");
        startWith("after");
        assertEquals(28672, manager.showPromotion("expired", activity));
        assertEquals(28677, manager.showPromotion("nowhere", activity));
        assertEquals(28673, manager.hidePromotion("daily"));
        assertEquals(0, manager.showPromotion("once", activity));
        shown("once");
        assertEquals(0, manager.hidePromotion("once"));
        assertEquals(28676, manager.showPromotion("once", activity));
        // "Don't show again": one tap blocks, the next tap unblocks; the radio shows the stored state.
        assertEquals(0, manager.showPromotion("daily", activity));
        shown("daily").findViewById(3).performClick();
        manager.hidePromotion("daily");
        assertEquals(28676, manager.showPromotion("daily", activity));
        assertEquals(0, manager.showPromotion("broken", activity));
        // One asked for while the head still waits for its images waits too, until the head fails.
        assertEquals(28674, manager.showPromotion("after", activity));
        await(() -> events.contains("onCampaignLoadFail[broken, 28675]"));
        shown("after");
    }

    @Test
    public void twentyFourHourBlocksLapseAndForeverBlocksStay() {
        PromotionManager.initialize(activity);
        PromotionUIBuilder builder = PromotionUIBuilder.getInstance();
        builder.setPromotionVisibility("day", PromotionUIBuilder.PROMOTION_INVISIBLE_24HR);
        builder.setPromotionVisibility("ever", PromotionUIBuilder.PROMOTION_INVISIBLE_FOREVER);
        assertFalse(builder.isPromotionVisible("day"));
        activity.openOrCreateDatabase("PROMOTION_DATA.db", 0, null)
                .execSQL("update promotion_visivility set regdate = datetime('now', '-25 hours')");
        assertTrue(builder.isPromotionVisible("day"));
        assertFalse(builder.isPromotionVisible("ever"));
        builder.setPromotionVisibility("ever", PromotionUIBuilder.PROMOTION_VISIBLE);
        assertTrue(builder.isPromotionVisible("ever"));
    }

    @Test
    public void clickOpensDeepLinksThroughTheListenerAndWebLinksInTheBrowser() throws Exception {
        AdServer.addCampaign("deep", 41, "{landingType:10,landingUrl:'skquest://reward/5'}");
        AdServer.addCampaign("web", 42, "{impressionType:'banner'}");
        startWith("web");
        manager.showPromotion("deep", activity);
        shown("deep").findViewById(1).performClick();
        assertTrue(events.contains("onCampaignClick[skquest://reward/5]"));
        manager.hidePromotion("deep");
        manager.showPromotion("web", activity);
        shown("web").findViewById(1).performClick();
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(url + "/landing/42", browser.getDataString());
        manager.hidePromotion("web");
        await(() -> AdServer.received("referrer").stream().anyMatch(s -> s.contains("campaignClick") && s.contains("1042")));
    }

    @Test
    public void queueRetriesItsHeadWithBackOffKeepsOrderAndDeletesOnlyOn200() throws Exception {
        GameAnalytics.initializeSDK(activity, "app1", "1.0", url);
        AdServer.failReferrer(1);
        long start = System.currentTimeMillis();
        for (String id : new String[] {"q1", "q2", "q3"}) {
            Analytics.traceCampaignClick(id);
        }
        await(() -> queued().size() >= 4);
        assertTrue(System.currentTimeMillis() - start >= 2000);
        Thread.sleep(200);
        assertEquals(Arrays.asList("q1", "q1", "q2", "q3"), queued());
    }

    static List<String> queued() {
        List<String> ids = new ArrayList<String>();
        for (String post : AdServer.received("referrer")) {
            Matcher m = Pattern.compile("%22id%22%3A%22(q\\d)%22").matcher(post);
            if (m.find()) ids.add(m.group(1));
        }
        return ids;
    }

    @Test
    public void publicIpRequestReturnsTheAddressTheServerSees() {
        String[] ip = new String[1];
        RequestLoggingAnalyticsDataOperation op = new RequestLoggingAnalyticsDataOperation();
        op.setOnCompleteListener(result -> ip[0] = result);
        op.setRequest(new PublicIPRequest(null, url + "/ip"));
        op.execute();
        assertEquals("127.0.0.1\n", ip[0]);
    }

    @Test
    public void notificationWithABigPicture() {
        GameAnalytics.initializeSDK(activity, "app1", "1.0", url);
        NotificationUtil util = new NotificationUtil(activity);
        util.mMessage = "Your reward is ready";
        util.mSmall_icon_url = "common_full_open_on_phone";
        util.mBig_picture_url = url + "/img/big.png";
        Notification notification = util.build();
        assertEquals(R.layout.notification_layout, notification.contentView.getLayoutId());
        assertEquals(60, ((android.graphics.Bitmap) notification.extras.getParcelable(Notification.EXTRA_PICTURE)).getWidth());
        assertEquals("Your reward is ready", notification.extras.getCharSequence(Notification.EXTRA_SUMMARY_TEXT).toString());
        assertTrue(notification.contentView.apply(activity, null).findViewById(R.id.notification_title) != null);
    }

    @Test
    public void messageOnlyNotificationIsPostedWithTheAppsIcon() {
        GameAnalytics.initializeSDK(activity, "app1", "1.0", url);
        NotificationUtil util = new NotificationUtil(activity);
        util.mMessage = "Your reward is ready";
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        notifications.notify(1, util.build());
        assertEquals(R.mipmap.ic_launcher, shadowOf(notifications).getAllNotifications().get(0).getSmallIcon().getResId());
    }
}
