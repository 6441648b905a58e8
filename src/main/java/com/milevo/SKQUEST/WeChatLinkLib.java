package com.milevo.SKQUEST;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXAppExtendObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.mm.sdk.platformtools.BackwardSupportUtil;
import com.tencent.mm.sdk.platformtools.Util;
import com.unity3d.player.UnityPlayer;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Static bridge called from Unity. Every public method dereferences currActivity and api, so
 * Init() must run before any of them.
 */
public class WeChatLinkLib {
    
    private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;

    private static Activity currActivity = null;
    private static IWXAPI api = null;
    private static Toast mToast = null;

    /**
     * Returns true only when WeChat is installed and registerApp() succeeds. Each failure shows a
     * toast on the UI thread and returns false. Registration is repeated on every call, so every
     * share re-registers.
     */
    public static boolean CheckIsAvailable() {
        boolean isAvailable = false;
        boolean isWXAppInstalled = api.isWXAppInstalled();
        Log.e(ConstantsWechat.TAG, "IWXAPI.isWXAppInstalled() returned : " + isWXAppInstalled);
        if (!isWXAppInstalled) {
            currActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The previous toast is cancelled before a new one is made, so repeated calls
                    // replace the message instead of queueing several.
                    if (mToast != null) {
                        mToast.cancel();
                        mToast = null;
                    }

                    mToast = Toast.makeText(currActivity, "未安装微信", Toast.LENGTH_SHORT);
                    mToast.show();
                }
            });
        } else {
            boolean isWXRegistered = api.registerApp(ConstantsWechat.APP_ID);
            Log.e(ConstantsWechat.TAG, "IWXAPI.registerApp() returned : " + isWXRegistered);
            if (!isWXRegistered) {
                currActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mToast != null) {
                            mToast.cancel();
                            mToast = null;
                        }

                        mToast = Toast.makeText(currActivity, "Wechat Register failed",
                                Toast.LENGTH_SHORT);
                        mToast.show();
                    }
                });
            } else {
                isAvailable = true;
            }
        }

        return isAvailable;
    }

    /**
     * A method to initialize this library with Unity's current Activity.
     * 这个库的一个初始化方法。
     */
    public static void Init() {
        currActivity = UnityPlayer.currentActivity;
        // The application context is passed, so the API object holds no reference to the Unity
        // Activity.
        api = WXAPIFactory.createWXAPI(currActivity.getApplicationContext(), ConstantsWechat.APP_ID,
                true);
    }

    /**
     * A method to share an app link to user's WeChat messenger.
     * 通过链接邀请朋友一起玩游戏
     * @param title
     *            A title string.
     * @param description
     *            A app description.
     * @param imageUrl
     *            A thumbnail image url.
     */
    public static void InviteToWeChat(final String title, final String description,
            final String imageUrl) {
        Log.e(ConstantsWechat.TAG, "InviteToWeChat() Called");

        // Nothing is sent when the check fails; the user only sees the toast. "Finish" is logged
        // once the task is queued, not after the request reaches WeChat.
        if (CheckIsAvailable()) {
            new SendAppMessageTask().execute(title, description, imageUrl);
            Log.e(ConstantsWechat.TAG, "InviteToWeChat() Finish");
        }
    }

    /**
     * A method to share link to user's WeChat profile or timeline.
     * 一个方法共享链接到用户的微信配置文件或时间线
     * @param title
     *           A title string.
     * @param description
     *            A description string.
     * @param imageUrl
     *            A thumbnail image url.
     * @param linkUrl
     *            A link url.
     * @param isTimeLine
     *            Whether to share to the timeline instead of a chat session.
     */
    public static void ShareToWeChat(final String title, final String description,
            final String imageUrl, final String linkUrl, final boolean isTimeLine) {
        Log.e(ConstantsWechat.TAG, "ShareToWeChat() Called");

        if (CheckIsAvailable()) {
            // Chat sessions are always allowed. The timeline needs the installed WeChat to report
            // an API level at or above TIMELINE_SUPPORTED_VERSION.
            if (!isTimeLine || api.getWXAppSupportAPI() >= TIMELINE_SUPPORTED_VERSION) {
                // AsyncTask parameters are all Strings, so the flag travels as "true" or "false"
                // and is parsed back in the task.
                new SendMessageWithLinkUrlTask().execute(title, description, imageUrl, linkUrl,
                        String.valueOf(isTimeLine));
                Log.e(ConstantsWechat.TAG, "ShareToWeChat() Finish");
            } else {
                currActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mToast != null) {
                            mToast.cancel();
                            mToast = null;
                        }

                        mToast = Toast.makeText(currActivity,"不支持该版本。", Toast.LENGTH_SHORT);
                        mToast.show();
                    }
                });
            }
        }
    }

    /**
     * An asynchronous task to send app message object to WeChat.
     */
    private static class SendAppMessageTask extends AsyncTask<String, Void, SendMessageToWX.Req> {
        @Override
        protected SendMessageToWX.Req doInBackground(String... params) {
            // The indices must match the execute() call in InviteToWeChat: title, description,
            // imageUrl.
            String title = params[0];
            String description = params[1];
            String imageUrl = params[2];

            SendMessageToWX.Req req = null;
            try {
                // init a wx app extend object
                WXAppExtendObject appData = new WXAppExtendObject();
                appData.extInfo = "this is ext info";

                // init a wx media message object with the wx app object
                WXMediaMessage msg = new WXMediaMessage(appData);

                // set thumbnail image (120px x 120px) 设置缩略图（120像素×120像素）
                if (imageUrl != null && !imageUrl.isEmpty()) {
                    // The image is fetched here on the background thread because Android rejects
                    // network access on the main thread.
                    msg.thumbData = thumbData(imageUrl);
                }

                // set title of the message
                msg.title = title;

                // set description of the message
                msg.description = description;

                // init request object
                req = new SendMessageToWX.Req();
                req.transaction = buildTransaction("appdata");

                // configure the request using media message
                req.message = msg;
                req.scene = SendMessageToWX.Req.WXSceneSession;
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return req;
        }

        /**
         * Runs on the UI thread with whatever doInBackground returned.
         */
        @Override
        protected void onPostExecute(SendMessageToWX.Req result) {
            // send request to WeChat
            if (result != null) {
                api.sendReq(result);
            }
        }
    }

    /**
     * An asynchronous task to send message with link url to WeChat.
     */
    private static class SendMessageWithLinkUrlTask extends
            AsyncTask<String, Void, SendMessageToWX.Req> {
        @Override
        protected SendMessageToWX.Req doInBackground(String... params) {
            // The indices must match the execute() call in ShareToWeChat: title, description,
            // imageUrl, linkUrl, then the timeline flag as text.
            String title = params[0];
            String description = params[1];
            String imageUrl = params[2];
            String linkUrl = params[3];
            String isTimeLine = params[4];

            SendMessageToWX.Req req = null;
            try {
                // init the web page object with the link url 使用链接初始化网页对象
                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = linkUrl;

                // init a wx media message object with the wx web page object
                WXMediaMessage msg = new WXMediaMessage(webpage);

                // set title of the message
                msg.title = title;

                // set description of the message
                msg.description = description;

                if (imageUrl != null && !imageUrl.isEmpty()) {
                    // set bitmap object of 120px x 120px to the thumbnail of media message
                    msg.thumbData = thumbData(imageUrl);
                }

                // init request object
                req = new SendMessageToWX.Req();
                req.transaction = buildTransaction("webpage");

                // configure the request using media message
                req.message = msg;
                // Boolean.valueOf(String) is true only for "true" in any letter case. Any other
                // text, including null, selects a chat session.
                req.scene = Boolean.valueOf(isTimeLine) ? SendMessageToWX.Req.WXSceneTimeline
                        : SendMessageToWX.Req.WXSceneSession;
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return req;
        }

        @Override
        protected void onPostExecute(SendMessageToWX.Req result) {
            // send request to WeChat
            if (result != null) {
                api.sendReq(result);
            }
        }
    }

    /**
     * A function to build transaction id. 建立交易id功能
     *
     * @param type
     *            Message Type(ex: text, webpage, etc)消息类型（ex: text, webpage, etc）
     * @return WeChat transaction id. 
     */
    /**
     * The image at imageUrl as the bytes of a 120x120 thumbnail, or null when it can't be decoded.
     */
    private static byte[] thumbData(String imageUrl) throws IOException {
        InputStream in = new URL(imageUrl).openStream();
        Bitmap bmp;
        try {
            bmp = BackwardSupportUtil.BitmapFactory.decodeStream(in);
        } finally {
            in.close();
        }
        if (bmp == null) {
            return null;
        }
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 120, 120, true);
        // The full-size bitmap is released as soon as the 120x120 copy exists.
        bmp.recycle();
        return Util.bmpToByteArray(thumbBmp, true);
    }

    private static String buildTransaction(final String type) {
        // Type "webpage" at 123456 ms gives "webpage123456". A null type gives the bare millis.
        // Two calls with the same type in the same millisecond produce the same id.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type
                + String.valueOf(System.currentTimeMillis());
    }

}
