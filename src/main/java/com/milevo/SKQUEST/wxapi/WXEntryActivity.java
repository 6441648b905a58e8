/*
 * Receives WeChat's callbacks: on creation it builds its own API handle, registers the app id and
 * passes the launching intent to itself as handler; each later intent is stored and dispatched the
 * same way. Every request or response ends in finish(), and responses, plus requests of type 4,
 * first start the custom-action intent.
 */
package com.milevo.SKQUEST.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.milevo.SKQUEST.ConstantsWechat;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private static final String TAG = "[WXEntryActivity]";

    private IWXAPI api;

    @Override
    public void onBackPressed() {
        //禁止回退
    }

    @Override
    public void onCreate(Bundle bundle) {
        Log.e(TAG, "onCreate() Called");

        super.onCreate(bundle);
        // The handle must exist and be registered before handleIntent below, which calls back into
        // onReq or onResp.
        api = WXAPIFactory.createWXAPI(this, ConstantsWechat.APP_ID, true);
        api.registerApp(ConstantsWechat.APP_ID);

        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Log.e(TAG, "onNewIntent() Called");

        super.onNewIntent(intent);
        // Replacing the stored intent keeps later getIntent() calls from returning the stale
        // launch intent.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        Log.e(TAG, "onReq() Called\nreq.getType : " + req.getType());

        // Only request type 4 returns to the game; every request closes this activity, which Back
        // cannot close.
        if (req.getType() == 4) {
            Intent i = new Intent("com.package.name.CustomAction");
            startActivity(i);
        }
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.e(TAG, "onResp() Called\nresp.errCode : " + resp.errCode);

        //唤起游戏
        Intent i = new Intent("com.package.name.CustomAction");
        // Runs for every response whatever errCode holds, so failures and cancels also return to
        // the game.
        startActivity(i);
        finish();
    }
}
