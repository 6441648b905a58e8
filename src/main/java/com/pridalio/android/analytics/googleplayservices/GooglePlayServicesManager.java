package com.pridalio.android.analytics.googleplayservices;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.pridalio.android.analytics.common.utils.Tracer;

public class GooglePlayServicesManager {
    private static final String TAG = "GooglePlayServicesManager";
    private static final GooglePlayServicesManager sInstance = new GooglePlayServicesManager();

    public static GooglePlayServicesManager getInstance() {
        return sInstance;
    }

    /**
     * Blocks: call it off the main thread. The advertising id; "" when the user limits ad tracking,
     * null when Play services can't give one.
     */
    public String getAdvertiseID(Context context) {
        try {
            AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
            return info.isLimitAdTrackingEnabled() ? "" : info.getId();
        } catch (Exception e) {
            Tracer.error(TAG, "advertising id unavailable: " + e);
            return null;
        }
    }
}
