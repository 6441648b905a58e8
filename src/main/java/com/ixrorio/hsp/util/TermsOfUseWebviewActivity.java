/*
 * Shows a terms-of-use page in a WebView and reports the agreement outcome to one static callback
 * when the activity is destroyed. onCreate reads the URL and back-button flag from the intent,
 * colours the title bar, wires the back and close buttons, and loads the page. onCreate also
 * registers JavaScriptInterface. When a finished page's title equals RESULT_PAGE_TITLE, a
 * javascript: URL passes the innerHTML of the element with id result to getOAuthResult.
 * getOAuthResult parses that text as JSON, sets the agreement flag, stores the push-consent
 * preferences and finishes the activity. onDestroy hands mAgreeResult and mResultJson to the
 * callback once and clears it, so setCallback must be called before each launch for that launch to
 * be reported.
 */
package com.ixrorio.hsp.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrorio.hsp.HSPConfiguration;
import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPMessage;
import com.ixrorio.hsp.HSPUtil;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.ui.view.TermsOfUseView;

import org.json.JSONException;
import org.json.JSONObject;

public class TermsOfUseWebviewActivity extends Activity {
    public static final String INTENT_KEY_URL = "url";
    public static final String INTENT_KEY_USING_BACK_BUTTON = "usingBackButton";

    private static final String TAG = TermsOfUseWebviewActivity.class.getSimpleName();
    private static final String JS_PARAM = "document.getElementById('result').innerHTML";
    private static final String JS_INTERFACE_NAME = "GetJavaScriptInterface";
    private static final String JS_METHOD_NAME = "getOAuthResult";
    private static final String JSON_KEY_ERROR_TYPE_PARAM = "errorType";
    private static final String RESULT_PAGE_TITLE = "Login Result";
    /**
     * Static so that the static enableCallback can read the outcome; onCreate resets both for each
     * launch.
     */
    private static boolean mAgreeResult;
    private static JSONObject mResultJson;

    private WebView mWebView;
    private Button mBackButton;
    private RelativeLayout mCloseButton;
    private TextView mTitleView;
    private boolean mUsingBackButton;
    /**
     * Held statically across the launch and consumed by the first onDestroy that finds it set.
     */
    private static HSPUtil.HSPTermsOfUseWebviewCB mCallback;

    public static void setCallback(HSPUtil.HSPTermsOfUseWebviewCB callback) {
        mCallback = callback;
    }

    /**
     * The null check plus the reset to null make the callback fire at most once per setCallback.
     */
    private static void enableCallback() {
        if (mCallback != null) {
            mCallback.onCheckResult(mAgreeResult, mResultJson);
            mCallback = null;
        }
    }

    private static String getJavaScriptURL(String interfaceName, String jsMethodName, String param) {
        // With the class constants this builds
        // javascript:window.GetJavaScriptInterface.getOAuthResult(document.getElementById('result').innerHTML);
        // which hands the element's HTML to the registered Java object.
        return "javascript:window." + interfaceName + "." + jsMethodName + "(" + param + ");";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.v(TAG, "onCreate()");
        super.onCreate(savedInstanceState);

        // Cleared so a previous launch's outcome is not reported again; if no result page is
        // reached, the callback receives false and null.
        mAgreeResult = false;
        mResultJson = null;

        //===========================================================
        // Layout: hsp_webview_terms_of_use.xml
        //===========================================================
        View layout = ResourceUtil.getLayout(this, "hsp_webview_terms_of_use");
        setContentView(layout);

        //===========================================================
        // Get Intent
        //===========================================================
        Intent intent = new Intent(getIntent());
        String url = intent.getStringExtra(INTENT_KEY_URL);
        // Defaults to true when the extra is absent, letting the back button appear once there is
        // web history.
        mUsingBackButton = intent.getBooleanExtra(INTENT_KEY_USING_BACK_BUTTON, true);
        Log.v(TAG, "url: " + url);
        Log.v(TAG, "usingBackButton: " + mUsingBackButton);

        //===========================================================
        // 2. Title Layout
        //===========================================================
        String topbarColor = HSPConfiguration.getInstance(ResourceUtil.getContext()).getTopbarColor();
        if (topbarColor != null) {
            Log.v(TAG, "titleLayout.setBackgroundColor( " + topbarColor + " )");
            // Color.parseColor needs a leading '#', so FF0000 becomes #FF0000; an invalid colour
            // is caught and logged, and the layout's default background stays.
            if (!topbarColor.startsWith("#"))
                topbarColor = "#" + topbarColor;
            View titleLayout = layout.findViewWithTag("title_layout");
            try {
                titleLayout.setBackgroundColor(Color.parseColor(topbarColor));
            } catch (Exception e) {
                e.printStackTrace();
                Log.w(TAG, "Exception from Color.parseColor( " + topbarColor + " ) : " + e.getMessage());
            }
        }

        mTitleView = (TextView) layout.findViewWithTag("title_view");

        mBackButton = (Button) layout.findViewWithTag("back_button");
        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routed through onBackPressed so the button steps back in web history before it
                // would leave the activity.
                TermsOfUseWebviewActivity.this.onBackPressed();
            }
        });

        mCloseButton = (RelativeLayout) layout.findViewWithTag("close_button");
        mCloseButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // finish leads to onDestroy, which delivers whatever result has been recorded so
                // far.
                TermsOfUseWebviewActivity.this.finish();
            }
        });

        //===========================================================
        // 3. WebView
        //===========================================================
        mWebView = (WebView) layout.findViewWithTag("webview");

        Log.d(TAG, mWebView.getContext().getClass().getSimpleName());

        // The clients and JavaScript are configured before loadUrl so the first page's events
        // reach them.
        setUpWebView(mWebView);
        mWebView.loadUrl(url);

        //===========================================================
        // 4. Webview DebugMode Setting
        //===========================================================
        boolean debugMode = false;
        HSPConfiguration conf = HSPConfiguration.getInstance(ResourceUtil.getActivity());
        String debugLevel = conf.getDebugLevel();
        // HIGH or MIDDLE turns debugging on; any other value, including null, leaves it false
        // because the literal is the receiver of equalsIgnoreCase.
        if ("HIGH".equalsIgnoreCase(debugLevel) || "MIDDLE".equalsIgnoreCase(debugLevel)) {
            debugMode = true;
        } else if ("LOW".equalsIgnoreCase(debugLevel)) {
            debugMode = false;
        } else if ("NONE".equalsIgnoreCase(debugLevel)) {
            debugMode = false; // never debug log
        }
        // WebView.setWebContentsDebuggingEnabled exists from API 19 and applies to every WebView
        // in the process; nothing here turns it back off.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { //4.4 Kitkat
            Log.d(TAG, "enable debugMode: " + debugMode);
            if (debugMode) {
                WebView.setWebContentsDebuggingEnabled(true);
            }
        }

        ////////////////////////////////////////////
        // webview
        // JavaScript Interface
        ////////////////////////////////////////////
        mWebView.addJavascriptInterface(new JavaScriptInterface(), JS_INTERFACE_NAME);
    }

    protected void setUpWebView(WebView webview) {
        Log.v(TAG, "setUpWebView()");
        webview.setWebViewClient(new BrowserWebViewClient());
        webview.setWebChromeClient(new BrowserWebChromeClient());
        // Additional settings
        webview.getSettings().setJavaScriptEnabled(true);
    }

    protected void updateBackButton() {
        Log.v(TAG, "updateBackButton()");
        // The button is shown only when the intent allows it and the WebView has history; this is
        // rechecked after each page finishes.
        if (mUsingBackButton && mWebView.canGoBack()) {
            mBackButton.setVisibility(View.VISIBLE);
        } else {
            mBackButton.setVisibility(View.INVISIBLE);
        }
    }

    /////////////////////////////////////////////////////////////////
    // action
    /////////////////////////////////////////////////////////////////
    @Override
    public void onBackPressed() {
        Log.v(TAG, "onBackPressed()");
        // Loading is stopped before going back; with no history, the default behaviour finishes
        // the activity.
        if (mWebView.canGoBack()) {
            mWebView.stopLoading();
            mWebView.goBack();
        } else
            super.onBackPressed();
    }

    /////////////////////////////////////////////////////////////////
    // Overriding
    /////////////////////////////////////////////////////////////////

    @Override
    public void onDestroy() {
        Log.v(TAG, "onDestroy()");
        enableCallback();
        super.onDestroy();
    }

    /////////////////////////////////////////////////////////////////
    // WebView related classes & interfaces.
    /////////////////////////////////////////////////////////////////

    protected class BrowserWebChromeClient extends WebChromeClient {
        private final String TAG = BrowserWebChromeClient.class.getSimpleName();

        @Override
        public void onReceivedTitle(WebView view, String title) {
            Log.d(TAG, "onReceivedTitle(" + title + ")");
            super.onReceivedTitle(view, title);
            // The page's own title replaces the title bar text on each navigation.
            mTitleView.setText(title);
        }

        @Override
        public void onProgressChanged(WebView view, int progress) {
            Log.d(TAG, "onProgressChanged(" + progress + ")");
        }

    }

    protected class BrowserWebViewClient extends WebViewClient {
        private final String TAG = BrowserWebViewClient.class.getSimpleName();

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.d(TAG, "shouldOverrideUrlLoading(" + url + ")");

            UriData uData = UriData.createUriData(url);
            if (uData.getScheme().equalsIgnoreCase("HSP") &&
                    uData.getAction().equalsIgnoreCase("closeView")) {
                Log.d(TAG, "hsp://closeView is called. try ot close this activity.");
                TermsOfUseWebviewActivity.this.finish();
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Log.d(TAG, "onPageStarted(" + url + ")");
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            Log.d(TAG, "onPageFinished(" + url + ")");
            updateBackButton();
            super.onPageFinished(view, url);

            // Only a page whose title exactly equals Login Result triggers the extraction script.
            if (RESULT_PAGE_TITLE.equals(view.getTitle())) {
                String jsURL = getJavaScriptURL(JS_INTERFACE_NAME, JS_METHOD_NAME, JS_PARAM);
                if (!jsURL.isEmpty()) {
                    view.loadUrl(jsURL);
                }
            }
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            Log.d(TAG, "onReceivedError(" + error + ")");
            super.onReceivedError(view, request, error);
        }
    }

    public class JavaScriptInterface {
        /**
         * webView에 있는 element 중 id - result에 대한 값을 저장
         */
        @JavascriptInterface
        public void getOAuthResult(String results) {
            // Invoked from page JavaScript through the WebView bridge rather than from a click
            // handler; the argument is the raw innerHTML text.
            Log.d(TAG, "getOAuthToken : " + results);
            try {
                // If the text is not valid JSON, the outer catch runs: mResultJson keeps its
                // earlier value and mAgreeResult stays false.
                mResultJson = new JSONObject(results);
                // A result without errorType is treated as a success by writing SUCCESS into it.
                if (!mResultJson.has(JSON_KEY_ERROR_TYPE_PARAM)) {
                    mResultJson.put(JSON_KEY_ERROR_TYPE_PARAM, "SUCCESS");
                }

                // Only a case-insensitive SUCCESS sets the agreement flag; any other errorType
                // leaves it false but keeps the JSON for the callback.
                if (mResultJson.getString(JSON_KEY_ERROR_TYPE_PARAM).equalsIgnoreCase("SUCCESS")) {
                    mAgreeResult = true;

                    // push 설정 체크
                    try {
                        boolean adPushAgree;
                        boolean adNightPushAgree;
                        // Accepts JSON booleans first, then falls back to strings where only a
                        // case-insensitive true counts; a missing key throws from getString and
                        // lands in the catch below.
                        try { // boolean 타입 파라미터
                            adPushAgree = mResultJson.getBoolean("adPushAgree");
                            adNightPushAgree = mResultJson.getBoolean("adNightPushAgree");
                        } catch (JSONException e) { // String 타입 파라미터
                            adPushAgree = mResultJson.getString("adPushAgree").equalsIgnoreCase("true");
                            adNightPushAgree = mResultJson.getString("adNightPushAgree").equalsIgnoreCase("true");
                        }

                        // Both consent values are saved before the toast, so a failure while
                        // building the message still leaves them stored.
                        PreferenceUtil.savePreferenceWithPackg(HSPMessage.AD_PUSH_KEY, adPushAgree);
                        PreferenceUtil.savePreferenceWithPackg(HSPMessage.AD_NIGHT_PUSH_KEY, adNightPushAgree);

                        String pushMsg = TermsOfUseView.getLastAlertMsg(adPushAgree, adNightPushAgree);
                        HSPUtil.showToastMessage(HSPCore.getInstance().getGameActivity(), pushMsg, Toast.LENGTH_SHORT);

                    } catch (Exception e) {
                        // A push-setting failure is only logged, so mAgreeResult stays true for
                        // the callback.
                        Log.w(TAG, "Failed to get push settings : " + e.getMessage());
                    }
                }
            } catch (JSONException e) {
                Log.w(TAG, "Exception : " + e.getMessage());
            }

            // Runs whether parsing succeeded or not, ending the activity so onDestroy reports the
            // outcome.
            TermsOfUseWebviewActivity.this.finish();
        }
    }
}
