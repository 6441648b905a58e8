// Stand-in for Tencent QQ's SDK, which no registry serves. A share is handed to the QQ app by an
// intent carrying the share's bundle; where the QQ app is not installed, as on this host, the
// listener gets an error and nothing is sent.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import org.json.JSONObject;

public class Tencent {
    public static final String QQ_PACKAGE = "com.tencent.mobileqq";
    public static final String ACTION_SHARE = "com.tencent.tauth.SHARE";

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        try {
            activity.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            listener.onError(new UiError(-6, "QQ is not installed", QQ_PACKAGE));
            return;
        }
        activity.startActivity(new Intent(ACTION_SHARE).setPackage(QQ_PACKAGE)
                .putExtra("appid", appId).putExtras(params));
        listener.onComplete(new JSONObject());
    }
}
