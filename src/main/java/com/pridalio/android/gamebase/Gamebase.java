package com.pridalio.android.gamebase;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.plugin.communicator.GamebaseEngine;

import java.util.List;

/**
 * The Gamebase facade: result checks, the application context, and the web view.
 */
public final class Gamebase {
    private Gamebase() {
    }

    public static boolean isSuccess(GamebaseException exception) {
        return exception == null;
    }

    /**
     * The context of the application that hosts the engine. Throws while no engine activity is
     * set.
     */
    public static Context getAppContext() {
        return GamebaseEngine.getCurrentActivity().getApplicationContext();
    }

    public static final class WebView {
        private WebView() {
        }

        /**
         * Shows the page at url in a full-screen dialog; closeCallback gets null when it closes.
         * The configuration, scheme list and scheme event are not used by this web view.
         */
        public static void showWebView(final Activity activity, final String url, Object configuration,
                                       final GamebaseCallback closeCallback, List<String> schemeList,
                                       Object schemeEvent) {
            activity.runOnUiThread(() -> {
                android.webkit.WebView webView = new android.webkit.WebView(activity);
                webView.loadUrl(url);
                Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
                dialog.setContentView(webView);
                dialog.setOnDismissListener(d -> {
                    if (closeCallback != null) {
                        closeCallback.onCallback(null);
                    }
                });
                dialog.show();
            });
        }
    }
}
