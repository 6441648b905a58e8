/*
 * Holds the WeChat app id and a log tag string.
 */
package com.milevo.SKQUEST;

public class ConstantsWechat {
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";
    public static String TAG = "[WeChatLinkLib]";
}
