/*
 * Shows a web page for Twitter OAuth and pulls a PIN code out of the loaded pages. The constructor
 * removes all cookies, so cookie-based sessions from earlier pages are gone, and then registers a
 * JavaScript bridge named "sns". After each page finishes loading, a script hands the inner HTML
 * of the page's first code element to the bridge. A non-empty value is stored as the "pinCode" URI
 * parameter and the view closes.
 */
package com.obdano.hsp.auth.twitterlogin.view;

import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.ixrorio.hsp.ui.HSPUiUri;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.ui.view.HSPWebView;
import com.ixrorio.hsp.util.Log;

public class TwitterOAuthWebView extends HSPWebView {
    private static final String TAG = TwitterOAuthWebView.class.getSimpleName();
    private static final String JS_INTERFACE_NAME_SNS = "sns";

    public TwitterOAuthWebView(HSPUiUri uriObject) {
        super(uriObject);

        Log.v(TAG, "WebPageView: title="+mWebView.getTitle());

        CookieSyncManager.createInstance(ResourceUtil.getContext()).sync();
        CookieManager.getInstance().removeAllCookie();

        mWebView.addJavascriptInterface(new GetPincodeJavaScriptInterface(), JS_INTERFACE_NAME_SNS);
    }

    @Override
    protected void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        Log.d(TAG, "onPageFinished : " + url);

        // If the page has no code element, indexing yields undefined and reading innerHTML throws
        // inside the page, so the bridge is not called for that page.
        String pinCode = "javascript:window.sns."+ GetPincodeJavaScriptInterface.JS_METHOD_GET_PIN + "(document.getElementsByTagName('code')[0].innerHTML);";
        view.loadUrl(pinCode);
    }

    @Override
    protected void onBackButtonPressed() {
        super.onBackButtonPressed();

        // Back closes the view after the base handling, without setting any PIN parameter.
        closeView();
    }

    public class GetPincodeJavaScriptInterface {
        public static final String JS_METHOD_GET_PIN = "getPinCode";

        @JavascriptInterface
        public void getPinCode(String pinCode) {
            // An empty value, for example from an empty code element, leaves the view open so a
            // later page can still deliver the PIN.
            if (pinCode.length() > 0) {
                Log.i(TAG, "PIN :: " + pinCode);

                TwitterOAuthWebView.this.getUiUri().setParameter("pinCode", pinCode);
                TwitterOAuthWebView.this.closeView();

            } else {
                Log.i(TAG, "AccessToken :: get Pin Failed....");
            }
        }
    }
}
