package com.pridalio.android.analytics.common.utils;

import android.content.Context;
import android.provider.Settings.Secure;

import com.pridalio.android.analytics.common.config.Settings;

import java.util.Locale;

/**
 * The user and device facts that campaign requests carry.
 */
public final class InformationUtil {
    private static Context sContext;
    private static volatile String sCampaignDeviceId;

    private InformationUtil() {
    }

    public static void initialize(Context context) {
        sContext = context.getApplicationContext();
    }

    /**
     * The advertising id GameAnalytics collected: "" when ad tracking is limited, null when none.
     */
    public static void setCampaignDeviceId(String advertisingId) {
        sCampaignDeviceId = advertisingId;
    }

    public static String getCampaignDeviceId() {
        return sCampaignDeviceId;
    }

    public static String getCampaignUserId() {
        return Settings.getInstance().getObjectForKey("campaign_userId");
    }

    public static String getDeviceId() {
        return Secure.getString(sContext.getContentResolver(), Secure.ANDROID_ID);
    }

    public static String getCountryCode() {
        return Locale.getDefault().getCountry();
    }

    public static String getLanguageCode() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * False when the user limits ad tracking.
     */
    public static boolean getCanExecutePromotion() {
        return !"".equals(sCampaignDeviceId);
    }
}
