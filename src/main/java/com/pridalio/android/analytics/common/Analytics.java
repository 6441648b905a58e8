package com.pridalio.android.analytics.common;

import com.pridalio.android.analytics.common.config.Settings;
import com.pridalio.android.analytics.common.utils.InformationUtil;
import com.pridalio.android.analytics.common.utils.Tracer;
import com.pridalio.android.analytics.model.RequestData;
import com.pridalio.android.analytics.queue.NotInitializeException;
import com.pridalio.android.analytics.queue.RequestQueueManager;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's core state (initialised, device id collected) and its campaign events, which go to
 * the promotion referrer server through the request queue.
 */
public final class Analytics {
    private static final String TAG = "Analytics";
    private static volatile boolean sInitialized;
    private static volatile boolean sDeviceIdCollected;

    private Analytics() {
    }

    public static void setInitialized(boolean initialized) {
        sInitialized = initialized;
    }

    public static void setDeviceIdCollected() {
        sDeviceIdCollected = true;
    }

    public static boolean isInitialized() {
        return sInitialized;
    }

    /**
     * Campaigns are polled once the SDK is initialised, the device id is collected and a user is set.
     */
    public static boolean readyForPromotion() {
        return sInitialized && sDeviceIdCollected && InformationUtil.getCampaignUserId() != null;
    }

    public static void traceCampaignExposure(String campaignId) {
        trace("campaignExposure", campaignId);
    }

    public static void traceCampaignClick(String campaignId) {
        trace("campaignClick", campaignId);
    }

    public static void traceCampaignAchievement(String campaignId) {
        trace("campaignAchievement", campaignId);
    }

    public static void traceCampaignReward(String campaignId) {
        trace("campaignReward", campaignId);
    }

    public static void traceRewardClick(String promotionId) {
        trace("rewardClick", promotionId);
    }

    private static void trace(String event, String id) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("event", event);
        map.put("id", id);
        map.put("appId", Settings.getInstance().getObjectForKey("appId"));
        map.put("userId", InformationUtil.getCampaignUserId());
        map.put("loggingUserId", InformationUtil.getCampaignDeviceId());
        map.put("time", System.currentTimeMillis());
        try {
            RequestQueueManager.getInstance().addRequest(RequestData.createWithMapData(map));
        } catch (NotInitializeException e) {
            Tracer.error(TAG, event + " dropped: " + e.getMessage());
        }
    }
}
