package com.cynovio.android.iap;

import android.content.Context;

import com.cynovio.android.ServiceZone;

/**
 * The configuration that the game initialises {@link CynoVioIap} with.
 */
public class IapConfiguration {
    private final Context context;
    private final String appKey;
    private final IapService.PurchasesUpdatedListener purchasesUpdatedListener;
    private final ServiceZone serviceZone;

    public IapConfiguration(Context context, String appKey,
                            IapService.PurchasesUpdatedListener purchasesUpdatedListener, ServiceZone serviceZone) {
        this.context = context;
        this.appKey = appKey;
        this.purchasesUpdatedListener = purchasesUpdatedListener;
        this.serviceZone = serviceZone;
    }

    public Context getContext() {
        return context;
    }

    public String getAppKey() {
        return appKey;
    }

    public IapService.PurchasesUpdatedListener getPurchasesUpdatedListener() {
        return purchasesUpdatedListener;
    }

    public ServiceZone getServiceZone() {
        return serviceZone;
    }
}
