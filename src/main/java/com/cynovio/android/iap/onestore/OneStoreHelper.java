package com.cynovio.android.iap.onestore;

import android.app.Activity;

import com.cynovio.android.iap.CynoVioIap;
import com.cynovio.android.util.Reflect;

/**
 * Helper for using a {@link OneStoreIapService} implementation.
 */
public final class OneStoreHelper {

    public static void launchLoginFlow(Activity activity, OneStoreIapService.LoginFlowListener listener) {
        try {
            Object service = Reflect.invoke(CynoVioIap.class, null, "getService");
            if (service instanceof OneStoreIapService) {
                ((OneStoreIapService) service).startLoginFlow(activity, listener);
                return;
            }
        } catch (Exception e) {
        }

        throw new IllegalStateException("IapService is not OneStoreIapService.");
    }

    public static void launchUpdateOrInstallFlow(Activity activity, OneStoreIapService.UpdateOrInstallFlowListener listener) {
        try {
            Object service = Reflect.invoke(CynoVioIap.class, null, "getService");
            if (service instanceof OneStoreIapService) {
                ((OneStoreIapService) service).startUpdateOrInstallFlow(activity, listener);
                return;
            }
        } catch (Exception e) {
        }

        throw new IllegalStateException("IapService is not OneStoreIapService.");
    }
}
