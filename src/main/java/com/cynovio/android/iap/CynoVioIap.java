package com.cynovio.android.iap;

import android.content.Context;

import com.cynovio.android.ServiceZone;
import com.cynovio.android.iap.onestore.OneStoreIapService;
import com.cynovio.android.util.Reflect;

/**
 * The start of the IAP: the game initialises it, and it keeps the store's service as the current one.
 */
public final class CynoVioIap {
    private static IapService service;

    /**
     * Creates the ONE store service from the configuration and makes it the current service.
     *
     * @throws IllegalArgumentException if the configuration lacks a value the service needs.
     */
    public static synchronized void initialize(IapConfiguration configuration) {
        try {
            service = (IapService) Reflect.invoke(OneStoreIapService.class, null, "newService", configuration);
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException("Cannot create the ONE store service.", e);
        }
    }

    /**
     * Initialises with the real service zone, as Unity calls it.
     */
    public static void initialize(Context context, String appKey, IapService.PurchasesUpdatedListener listener) {
        initialize(new IapConfiguration(context, appKey, listener, ServiceZone.REAL));
    }

    static synchronized IapService getService() {
        return service;
    }
}
