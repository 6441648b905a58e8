/*
 * Shows a device possession check page and reads the result that the page renders as JSON text.
 * showDevicePossessionWebView checks the API level, non-guest login, online state, the auto-login
 * token and the client id, then builds the page URL, launches the view and registers a close
 * listener. When a page on the configured origin finishes loading, onPageFinished injects script
 * that passes the body text to JavaScriptInterface.getHTMLBody. That method parses the header,
 * stores an HSPResult in AppBundle under RETURN_PARAM and closes the view. On close, the listener
 * takes the stored result off AppBundle and hands it to the callback on the UI thread, or reports
 * 16393 when nothing was stored.
 */
package com.ixrorio.hsp.ui.view;

import android.net.Uri;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPState;
import com.ixrorio.hsp.HSPUtil;
import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.ui.AppBundle;
import com.ixrorio.hsp.ui.HSPUiFactory;
import com.ixrorio.hsp.ui.HSPUiLauncher;
import com.ixrorio.hsp.ui.HSPUiUri;
import com.ixrorio.hsp.ui.UiThreadUtil;
import com.ixrorio.hsp.ui.ViewEventManager;
import com.ixrorio.hsp.util.AndroidVersionUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.StringUtil;
import com.ixrorio.hspls.api.AuthDataManager;

import org.json.JSONObject;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 기기소지 확인 WebView
 */

public class DevicePossessionWebView extends HSPWebView {
	private static final String TAG = DevicePossessionWebView.class.getSimpleName();
	private static final String JS_METHOD_NAME = "getHTMLBody";			// JS Method Name($JS_METHOD_NAME(JS_PARAM))

	private static final String JS_INTERFACE_NAME = "GetJavaScriptInterface";	// JS Instance Name($JS_INTERFACE_NAME.JS_METHOD_NAME(JS_PARAM))
	private static final String JS_PARAM = "document.getElementsByTagName('body')[0].innerText";
	
	/**
	 * AppBundle key written by getHTMLBody and closeCurrentView and read, then removed, by the
	 * close listener.
	 */
	public static final String RETURN_PARAM = "returnParam";
	public static final String HTML_BODY = "htmlbody";

	/**
	 * Set when this view injects the body request and consumed by the next getHTMLBody call, so a
	 * bridge call without a preceding injection is ignored.
	 */
	private final AtomicBoolean mBodyRequested = new AtomicBoolean(false);
	
	public DevicePossessionWebView(HSPUiUri uri) {
		super(uri);
		Log.d(TAG, "DevicePossessionWebView : " + uri);

		// Registered under JS_INTERFACE_NAME so that the injected script can reach getHTMLBody as
		// window.GetJavaScriptInterface.
		mWebView.addJavascriptInterface(new JavaScriptInterface(), JS_INTERFACE_NAME);
	}

	/**
	 * With this class's constants the result is
	 * "javascript:window.GetJavaScriptInterface.getHTMLBody(document.getElementsByTagName('body')[0].innerText);".
	 */
	public static String getJavaScriptURL(String interfaceName, String methodName, String param) {
		String javaScriptURL = "javascript:window." + interfaceName + "." + methodName + "(" + param + ");";
		Log.d(TAG, "JavaScriptURL : " + javaScriptURL);
		return javaScriptURL;
	}

	@Override
	protected void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);

		Log.d(TAG, "onPageFinished : " + url);	
		String javaScriptURL = getJavaScriptURL(JS_INTERFACE_NAME, JS_METHOD_NAME, JS_PARAM);

		// Only pages on the device possession origin get the injection; other pages loaded in this
		// view are never read.
		if (!javaScriptURL.isEmpty() && isDevicePossessionPage(url)) {
			mBodyRequested.set(true);
			view.loadUrl(javaScriptURL);
		}
	}

	private static boolean isDevicePossessionPage(String url) {
		String baseUrl = LncInfoManager.getDevicePossessionUrl();
		if (url == null || baseUrl == null) {
			return false;
		}
		Uri base = Uri.parse(baseUrl);
		Uri page = Uri.parse(url);
		return base.getScheme() != null && base.getScheme().equalsIgnoreCase(page.getScheme())
				&& base.getHost() != null && base.getHost().equalsIgnoreCase(page.getHost())
				&& base.getPort() == page.getPort();
	}
	
	/* JavaScriptInterface
	 * JavaScript에서 GetJavaScriptInterface.getHTMLBody(String htmlBody)로 호출된다.
	 */
	public class JavaScriptInterface {
		@JavascriptInterface
		public void getHTMLBody(String htmlBody) {
			// getAndSet(false) consumes the flag atomically, so one injection lets at most one
			// body through.
			if (!mBodyRequested.getAndSet(false)) {
				Log.w(TAG, "getHTMLBody : not requested by DevicePossessionWebView");
				return;
			}
			// A null or empty body stores no result and leaves the view open.
			if (htmlBody != null && htmlBody.length() > 0) {
				Log.i(TAG, "htmlBody :: " + htmlBody);	
				JSONObject resultJson;
				try {
					resultJson = new JSONObject(htmlBody);
					// Expects {"header":{"resultCode":...,"resultMessage":...}}. A resultCode of 0
					// gives a success result; any other code gives 135168 carrying resultMessage.
					JSONObject header = resultJson.getJSONObject("header");
					long resultCode = header.getLong("resultCode");
					String resultMessage = header.getString("resultMessage");
					HSPResult hspResult;
					if (resultCode == 0) {
						hspResult = HSPResult.getSuccessResult("SNS");
					} else {
						hspResult = HSPResult.getResult("SNS", 135168, resultMessage);
					}
					
					AppBundle.setBundle(RETURN_PARAM, hspResult);	
					
					// UI면 처리 후 명시적으로 close해줘야 한다.
					DevicePossessionWebView.this.closeView();
				}
				catch (Exception e) {}
			}
		}
	}

	/**
	 * The result is stored before closing so that the close listener finds it in AppBundle.
	 */
	private void closeCurrentView(HSPResult hspResult) {
		Log.d(TAG, "close DevicePossessionWebView : " + hspResult);
		AppBundle.setBundle(RETURN_PARAM, hspResult);
		closeView();
	}

	@Override
	protected void onBackButtonPressed() {
		// A back press closes with 16389 and this message, which the listener forwards instead of
		// the generic 16393.
		HSPResult cbResult = HSPResult.getResult("SNS", 16389, "User closed DevicePossessionWebView.");
		closeCurrentView(cbResult);
	}

	/**
	 * Early failures report synchronously on the caller's thread; the launched path reports later,
	 * on the UI thread, from the close listener.
	 */
	public static void showDevicePossessionWebView(final HSPUtil.HSPRegisterPhoneNumberCB callback) {
		
		final String tag = "showDevicePossessionWebView";
		Log.i(TAG, tag);
		
		// API 11(OS 2.X) 미만에서는 javascript를 사용하는 WebView를 실행할 수 없다.
		if (!AndroidVersionUtil.isHoneyCombAndAbove()) {
			HSPResult hspResult = HSPResult.getResult("SNS", 4106,
							"Under API 11(OS 2.X) cannot run the webview with javascript. So the 'DevicePossession' is not usable.");
			callback.onReceive(hspResult);
			return;
		}
		
		if (HSPCore.getInstance().isGuestLogin()) {
			HSPResult hspResult = HSPResult.getResult("SNS", 4106, "It is not supported in guest login.");
			callback.onReceive(hspResult);
		} 
		else if (HSPCore.getInstance().getState() != HSPState.HSP_STATE_ONLINE) {
			HSPResult hspResult = HSPResult.getResult("SNS", 4105, "Not logged in HSP.");
			callback.onReceive(hspResult);
		}
		else {
			String autoLoginToken = AuthDataManager.getAutoLoginTokenWithoutObject();
			if (StringUtil.isEmpty(autoLoginToken)) {
				HSPResult hspResult = HSPResult.getResult("SNS", 4099, "The auto login token is not exist.");
				callback.onReceive(hspResult);
				return;
			}
			
			// The token is URL-encoded because it goes into the query string; the client id is
			// appended as it is.
			autoLoginToken = StringUtil.getSafeUrlEncodedString(autoLoginToken);		// accessToken을 URL 인코딩한다.
			
			final String clientId = LncInfoManager.getIdpClientId();
			if (clientId.isEmpty()) {
				HSPResult hspResult = HSPResult.getResult("SNS", 4099, "The LncInfoManager.getIdpClientId() is empty.");
				callback.onReceive(hspResult);
				return;
			}
			
			// make weburl of devicePossessionWebview
			StringBuffer urlSBuf = new StringBuffer();
			// Gives "<base>?access_token=<encoded token>&client_id=<id>", so the base URL is
			// expected to carry no query of its own.
			urlSBuf.append(LncInfoManager.getDevicePossessionUrl());
			urlSBuf.append("?access_token=").append(autoLoginToken);
			urlSBuf.append("&client_id=").append(clientId);
			
			String weburl = urlSBuf.toString();
			Log.d(TAG, "devicePossessionWebview : client_id=" + clientId);
	
			final HSPUiUri devicePossessionUri = HSPUiFactory.getUiUri("device.possession.view");
			devicePossessionUri.setParameter("useHSPWebUiBase", "false");
			devicePossessionUri.setParameter("_gnbShow", "false");
			devicePossessionUri.setParameter("weburl", weburl);
			devicePossessionUri.setParameter(HSPUiUri.HSPUiUriParameterKey.FORCE_CLOSEVIEW_EVENT, "true");
			
			HSPUiLauncher.getInstance().launch(devicePossessionUri);
	
			// The listener reacts to the closing of this URI (by identity) or to a null uri, and
			// removes itself first so that it runs once.
			ViewEventManager.addCloseViewEventListener(new ViewEventManager.CloseViewEventListener() {
								
				@Override
				public void onCloseView(HSPUiUri uri) {
					if (uri == null || uri == devicePossessionUri) {
						Log.d(TAG, "CloseViewEvent.onCloseView: " + uri);
	
						Log.d(TAG, "HSP Status : " + HSPCore.getInstance().getState());
						
						ViewEventManager.removeCloseViewEventListener(this);
						
						// The result is removed from AppBundle once taken, so it is not delivered
						// again to a later launch.
						Object obj = AppBundle.getBundle(RETURN_PARAM);
						if(obj != null){
							final HSPResult result = (HSPResult)obj;
							if(result != null){
								AppBundle.removeBundle(RETURN_PARAM);
								UiThreadUtil.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										Log.d(TAG, tag + ".onCloseView().callback.onReceive() : " + result.isSuccess());
										if (callback == null) {
											Log.e(TAG, tag + " callback is null!");
										} else {
											callback.onReceive(result);
										}
									}
								});
								return;
							}
						}
						
						// Reached when the view closed without a stored result, e.g. an unparsed
						// body or a close by other means.
						UiThreadUtil.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Log.d(TAG, tag + ".onCloseView().callback.onReceive() : false");
								Log.d(TAG, "HSP Status : " + HSPCore.getInstance().getState());
								if (callback == null) {
									Log.e(TAG, tag + " callback is null!");
								} else {
									HSPResult hspResult = HSPResult.getResult("SNS", 16393,
											"DevicePossessionWebview was terminated.");
									callback.onReceive(hspResult);
								}
							}
						});
					}
				}
			});
		}
	}
}
