package com.pridalio.android.analytics.promotion.interfaces;

import android.app.Activity;

import com.pridalio.android.analytics.GameAnalytics;

public interface IPromotionManager {
    void start();

    void stop();

    void setOnCampaignListener(GameAnalytics.CampaignListener listener);

    int showPromotion(String uniqueKey, Activity activity);

    int showPromotion(String uniqueKey, Activity activity, int animationType, int duration);

    int hidePromotion(String uniqueKey);

    int hidePromotion(String uniqueKey, int animationType);
}
