package com.pridalio.android.analytics;

import android.content.Context;

import com.pridalio.android.analytics.common.Analytics;
import com.pridalio.android.analytics.common.config.Settings;
import com.pridalio.android.analytics.common.utils.InformationUtil;
import com.pridalio.android.analytics.exception.CampaignException;
import com.pridalio.android.analytics.googleplayservices.GooglePlayServicesManager;
import com.pridalio.android.analytics.promotion.PromotionManager;
import com.pridalio.android.analytics.queue.RequestQueueManager;
import com.pridalio.android.analytics.toastpromotion.ToastPromotionManager;
import com.pridalio.android.analytics.ui.ResourceUtil;

import java.util.List;

/**
 * The game's entry to the analytics SDK: initializeSDK, then setUserId. Campaigns are shown
 * through PromotionManager, the icon promotion through ToastPromotionManager.
 */
public final class GameAnalytics {

    /**
     * Campaign events for the game.
     */
    public interface CampaignListener {
        void onCampaignVisibilityChanged(String adspaceName, boolean show);

        void onCampaignLoadSuccess(String adspaceName);

        void onCampaignLoadFail(String adspaceName, CampaignException e);

        void onCampaignClick(String deepLink);

        void onMissionComplete(List<String> missions);

        void onPromotionVisibilityChanged(boolean show);
    }

    private GameAnalytics() {
    }

    /**
     * Sets the app and the campaign server (its polling, exec, referrer and icon-info services lie
     * under serverUrl), then collects the advertising id in the background; polling starts once a
     * user is set.
     */
    public static void initializeSDK(Context context, String appId, String appVersion, String serverUrl) {
        final Context appContext = context.getApplicationContext();
        Settings settings = Settings.getInstance();
        settings.setObjectForKey("appId", appId);
        settings.setObjectForKey("appVersion", appVersion);
        settings.setObjectForKey("promotionHost", serverUrl + "/promotion");
        settings.setObjectForKey("promotionExecHost", serverUrl + "/exec");
        settings.setObjectForKey("promotionReferrerHost", serverUrl + "/referrer");
        settings.setObjectForKey("toastPromotionInfoHost", serverUrl + "/info");

        InformationUtil.initialize(appContext);
        ResourceUtil.initialize(appContext);
        RequestQueueManager.intialize(appContext);
        PromotionManager.initialize(appContext);
        ToastPromotionManager.getInstance().initialize(appContext);
        Analytics.setInitialized(true);

        new Thread(new Runnable() {
            @Override
            public void run() {
                InformationUtil.setCampaignDeviceId(GooglePlayServicesManager.getInstance().getAdvertiseID(appContext));
                Analytics.setDeviceIdCollected();
                PromotionManager.getInstance().onDeviceIdCollect();
            }
        }).start();
    }

    /**
     * The campaign user; starts polling the campaigns and fetches the icon promotion.
     * loggingToUserId: the icon promotion logs under this user instead of the advertising id.
     */
    public static void setUserId(String userId, boolean loggingToUserId) {
        Settings.getInstance().setObjectForKey("campaign_userId", userId);
        PromotionManager.getInstance().start();
        ToastPromotionManager.getInstance().getToastPromotionInfo(loggingToUserId);
    }
}
