package com.pridalio.android.analytics;

import static com.pridalio.android.analytics.AnalyticsTest.await;
import static com.pridalio.android.analytics.AnalyticsTest.events;
import static com.pridalio.android.analytics.AnalyticsTest.listener;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.kakao.kakaolink.lib.KakaoLinkLib;
import com.pridalio.android.analytics.common.Analytics;
import com.pridalio.android.analytics.common.config.Settings;
import com.pridalio.android.analytics.common.utils.InformationUtil;
import com.pridalio.android.analytics.promotion.PromotionManager;
import com.pridalio.android.analytics.server.AdServer;
import com.pridalio.android.analytics.toastpromotion.ToastPromotionManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Play services' advertising id, which this host lacks, is given by a shadow. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = IconPromotionTest.ShadowAdvertisingIdClient.class,
        instrumentedPackages = "com.google.android.gms.ads.identifier")
public class IconPromotionTest {
    @Implements(AdvertisingIdClient.class)
    public static class ShadowAdvertisingIdClient {
        static boolean limited;

        @Implementation
        protected static AdvertisingIdClient.Info getAdvertisingIdInfo(Context context) {
            return new AdvertisingIdClient.Info("ad-1", limited);
        }
    }

    String url;
    Activity activity;
    final ToastPromotionManager icon = ToastPromotionManager.getInstance();

    @Before
    public void setUp() throws Exception {
        url = AdServer.start(0);
        AdServer.clearCampaigns();
        events.clear();
        activity = Robolectric.buildActivity(KakaoLinkLib.class).setup().get();
    }

    void start(String userId) throws InterruptedException {
        int fetches = AdServer.received("info").size();
        GameAnalytics.initializeSDK(activity, "app1", "1.0", url);
        icon.setOnCampaignListener(listener);
        GameAnalytics.setUserId(userId, false);
        await(() -> AdServer.received("info").size() > fetches);
    }

    @Test
    public void iconPromotionGivesItsButtonImageAndLaunchesItsLandingPage() throws Exception {
        AdServer.addCampaign("iconSpace", 31, "{impressionType:'icon'}");
        start("user1");
        await(() -> !icon.getPromotionButtonImagePath().isEmpty());
        assertEquals(60, BitmapFactory.decodeFile(icon.getPromotionButtonImagePath()).getWidth());
        assertTrue(AdServer.received("info").get(0).contains("\"loggingUserId\":\"ad-1\""));

        assertEquals(0, icon.launchPromotionPage(activity));
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(url + "/landing/31", page.getStringExtra("promotion_page_url"));
        await(() -> events.contains("onMissionComplete[[stage|31]]"));
        assertTrue(AdServer.received("exec").stream().anyMatch(s -> s.contains("\"promoId\":31")));

        ActivityController<PromotionActivity> controller = Robolectric.buildActivity(PromotionActivity.class, page).setup();
        WebView webView = (WebView) ((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(url + "/landing/31", shadowOf(webView).getLastLoadedUrl());
        PromotionActivity.PageInterface pageCalls = (PromotionActivity.PageInterface) shadowOf(webView).getJavascriptInterface("promotion");
        assertTrue(pageCalls.isInstalledPackage(activity.getPackageName()));
        controller.destroy();
        assertEquals("[onPromotionVisibilityChanged[true], onMissionComplete[[stage|31]], onPromotionVisibilityChanged[false]]",
                events.toString());
    }

    @Test
    public void launchAndShowAreRefusedWithTheirCodes() throws Exception {
        Analytics.setInitialized(false);
        assertEquals(32768, icon.launchPromotionPage(activity));
        start("user2");
        Settings.getInstance().removeObjectForKey("campaign_userId");
        assertEquals(28679, icon.launchPromotionPage(activity));
        Settings.getInstance().setObjectForKey("campaign_userId", "user2");
        await(() -> icon.getPromotionButtonImagePath().isEmpty());
        assertEquals(32772, icon.launchPromotionPage(activity));

        ShadowAdvertisingIdClient.limited = true;
        GameAnalytics.initializeSDK(activity, "app1", "1.0", url);
        await(() -> !InformationUtil.getCanExecutePromotion());
        ShadowAdvertisingIdClient.limited = false;
        assertEquals(28678, PromotionManager.getInstance().showPromotion("any", activity));
    }
}
