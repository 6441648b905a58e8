package com.cynovio.android.iap.onestore;

import android.app.Activity;
import android.content.Context;

import com.cynovio.android.ServiceZone;
import com.cynovio.android.iap.IapResult;
import com.gaa.sdk.iap.PurchaseClient;

/**
 * The {@link OneStoreIapService}: its flows run through the ONE store SDK's purchase client, and the
 * listener gets the SDK's result.
 */
final class nnca1f extends OneStoreIapService {
    private final PurchaseClient client = new PurchaseClient();

    nnca1f(Context context, String appKey, PurchasesUpdatedListener purchasesUpdatedListener, ServiceZone serviceZone) {
        // The app key, the purchases listener and the zone serve the purchase calls, which no job makes.
    }

    @Override
    void startUpdateOrInstallFlow(Activity activity, UpdateOrInstallFlowListener listener) {
        client.launchUpdateOrInstallFlow(activity, result -> listener.onResult(toIapResult(result)));
    }

    @Override
    void startLoginFlow(Activity activity, LoginFlowListener listener) {
        client.launchLoginFlowAsync(activity, result -> listener.onResult(toIapResult(result)));
    }

    private static IapResult toIapResult(com.gaa.sdk.iap.IapResult result) {
        return new IapResult(result.getResponseCode(), result.getMessage());
    }
}
