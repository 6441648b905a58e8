/*
 * Wraps the Tencent QQ SDK so Unity can post invites and shares to QQ. Init must run first,
 * because it stores Unity's current activity and creates the Tencent client, and both share
 * methods silently return while either is null. Each share method fills a Bundle of request fields
 * and hands it to shareToQQ on the UI thread. Results go to one shared listener that logs errors
 * and cancellations.
 */
package com.milevo.SKQUEST;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;

public class QQLinkLib {

    private static Activity currActivity = null;
    private static Tencent mTencent = null;

    /**
     * Calling again replaces both static fields with the current activity and a newly created
     * client.
     */
    public static void Init() {
        currActivity = UnityPlayer.currentActivity;
        mTencent = Tencent.createInstance(ConstantsQQ.APP_ID, currActivity.getApplicationContext());
    }

    public static void InviteToQQ(String title, String summary, String imageUrl) {
        if (currActivity == null || mTencent == null) {
            return ;
        }

        Log.e(ConstantsQQ.TAG, "InviteToQQ() Called");

        final Bundle params = new Bundle();
        // This req_type differs from the one ShareToQQ uses, and invites send no targetUrl.
        params.putInt("req_type", 6);
        params.putString("title", title);
        params.putString("summary", summary);
        // A null or empty image URL leaves the key out of the bundle entirely.
        if (!(imageUrl == null || imageUrl.isEmpty())) {
            params.putString("imageUrl", imageUrl);
        }

        currActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mTencent.shareToQQ(currActivity, params, shareToQQListener);
            }
        });
    }

    public static void ShareToQQ(String title, String summary, String imageUrl, String targetUrl) {
        if (currActivity == null || mTencent == null) {
            return ;
        }

        Log.e(ConstantsQQ.TAG, "ShareToQQ() Called");

        final Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("summary", summary);
        if (!(imageUrl == null || imageUrl.isEmpty())) {
            params.putString("imageUrl", imageUrl);
        }
        // Stored unconditionally, unlike imageUrl, so a null or empty targetUrl still goes into
        // the bundle.
        params.putString("targetUrl", targetUrl);

        currActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mTencent.shareToQQ(currActivity, params, shareToQQListener);
            }
        });
    }

    /**
     * Shared by both share calls, and its doComplete ignores the response.
     */
    static IUiListener shareToQQListener = new BaseUiListener() {
        @Override
        protected void doComplete(JSONObject values) {
        }
    };

    private static class BaseUiListener implements IUiListener {
        @Override
        public void onComplete(Object response) {
            Log.e(ConstantsQQ.TAG, "BaseUiListener.onComplete() Called");
            // Casts the response to JSONObject before handing it to the doComplete hook.
            doComplete((JSONObject) response);
        }

        protected void doComplete(JSONObject values) {
        }

        @Override
        public void onError(UiError e) {
            Log.e(ConstantsQQ.TAG, "onError:");
            Log.e(ConstantsQQ.TAG, "code:" + e.errorCode + ", msg:" + e.errorMessage + ", detail:"
                    + e.errorDetail);
            // Also passes the error message to Util.toastMessage with the stored activity.
            Util.toastMessage(currActivity, e.errorMessage, "e");
        }

        @Override
        public void onCancel() {
            Log.e(ConstantsQQ.TAG, "onCancel");
        }
    }
}
