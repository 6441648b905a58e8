package com.pridalio.android.analytics;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pridalio.android.analytics.toastpromotion.ToastPromotionManager;

/**
 * The icon promotion's landing page ("promotion_page_url"). The page may ask which apps are
 * installed through window.promotion; closing it is reported to the campaign listener.
 */
public class PromotionActivity extends Activity {

    /**
     * The calls ToastPromotionManager offers the page.
     */
    public static class PageInterface {
        @JavascriptInterface
        public boolean isInstalledPackage(String packageName) {
            return ToastPromotionManager.getInstance().isInstalledPackage(packageName);
        }

        @JavascriptInterface
        public String getInstalledPackageList() {
            return ToastPromotionManager.getInstance().getInstalledPackageList();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new PageInterface(), "promotion");
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onCloseWindow(WebView window) {
                finish();
            }
        });
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("promotion_page_url"));
    }

    @Override
    protected void onDestroy() {
        ToastPromotionManager.getInstance().visibilityChangeCallback(false);
        super.onDestroy();
    }
}
