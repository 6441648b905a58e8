// Stand-in for the Sina Weibo SDK's WBAPIFactory. There is no Weibo sign-in here: authorize never
// grants; it answers an error (-1 before registerApp, else 1, sign-in not available).
package com.sina.weibo.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.common.UiError;

public class WBAPIFactory {
    public static IWBAPI createWBAPI(Activity activity) {
        return new IWBAPI() {
            private AuthInfo authInfo;

            @Override
            public void registerApp(Context context, AuthInfo authInfo) {
                this.authInfo = authInfo;
            }

            @Override
            public void authorize(Activity activity, WbAuthListener listener) {
                if (authInfo == null) {
                    listener.onError(new UiError(-1, "The app is not registered.", null));
                } else {
                    listener.onError(new UiError(1, "Weibo sign-in is not available.", authInfo.getAppKey()));
                }
            }

            @Override
            public void authorizeCallback(Activity activity, int requestCode, int resultCode, Intent data) {
            }
        };
    }
}
