// Stand-in for the ONE store in-app purchase SDK's client, which no registry serves. Its flows run
// in the ONE store app, which this host doesn't have: a login or an update-or-install flow never
// completes, and the listener gets the failure on the main looper. Only a test, by a class of this
// package among the tests, may set another answer.
package com.gaa.sdk.iap;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class PurchaseClient {
    static IapResult loginAnswer = new IapResult(1, "ONE store login did not complete");
    static IapResult updateOrInstallAnswer = new IapResult(1, "ONE store was not updated or installed");

    private final Handler handler = new Handler(Looper.getMainLooper());

    public void launchLoginFlowAsync(Activity activity, IapResultListener listener) {
        IapResult answer = loginAnswer;
        handler.post(() -> listener.onResponse(answer));
    }

    public void launchUpdateOrInstallFlow(Activity activity, IapResultListener listener) {
        IapResult answer = updateOrInstallAnswer;
        handler.post(() -> listener.onResponse(answer));
    }
}
