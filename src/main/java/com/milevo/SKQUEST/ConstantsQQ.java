/*
 * Holds the QQ app id and log tag used by QQLinkLib.
 */
package com.milevo.SKQUEST;

public class ConstantsQQ {
    public static final String APP_ID = "YOUR_QQ_APP_ID";
    public static String TAG = "[QQLinkLib]";
}
