/*
 * Shows a web page that checks a user's authentication and returns a token taken from the query
 * the page closes with. requestToken parks the callback in static CALLBACK, launches a URL from
 * HSPUtil.toastUserAuthValidUrl with smsAuthInfoYn=Y added, and then registers a close listener. A
 * "closeWithQueryView" action delivers the result and the parsed token and clears CALLBACK. After
 * its wait, the close listener reports 16389 only if CALLBACK still holds this call's callback.
 * Both paths act under the class lock, so a given callback is called at most once.
 */
package com.ixrorio.hsp.ui.view;

import android.webkit.WebView;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPUtil;
import com.ixrorio.hsp.ui.HSPUiFactory;
import com.ixrorio.hsp.ui.HSPUiLauncher;
import com.ixrorio.hsp.ui.HSPUiUri;
import com.ixrorio.hsp.ui.ViewEventManager;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.UriData;
import com.ixrorio.hsp.webclient.hsp.CloseWithQueryViewHandler;

import java.util.Map;

/**
 *  사용자 사고계 유효성체크 WebView
 */
public class ToastUserAuthValidWebView extends HSPWebView {
	private static final String TAG = ToastUserAuthValidWebView.class.getSimpleName();
	
	/**
	 * The pending callback: set by requestToken and cleared by whichever path runs first.
	 */
	private static HSPUtil.HSPToastUserAuthValidWebViewCB CALLBACK;

	public ToastUserAuthValidWebView(HSPUiUri uri) {
		super(uri);
		Log.d(TAG, "new ToastUserAuthValidWebView uri : " + uri.getAction() + ", " + uri.getClassName());
	}

	@Override
	protected void handleWebClientHandlerResult(final UriData uri, final HSPResult result) {
		Log.d(TAG, "handleWebClientHandlerResult");

		// Only "closeWithQueryView" delivers a result; any other action is just logged.
		if (uri.getAction().equals("closeWithQueryView")) {
			Log.d(TAG, uri.getAction() + ", " + uri.getScheme());
			synchronized (ToastUserAuthValidWebView.class) {
			if(CALLBACK != null && result != null){
				String query = CloseWithQueryViewHandler.getQueryOnlyValidOnce();
				String token = null;
				
				// With no query the callback gets a null token.
				if (query != null) {
					// Splits on "&", and the first piece starting with "token=" wins; its value is
					// passed on without URL decoding.
					String[] qs = query.split("&");

					for (int i = 0; i < qs.length; i++) {
						if (qs[i].startsWith("token=")) {
							// Takes the text after the first '='. For example,
							// "token=abc&x=1" gives "abc".
							token = qs[i].substring("token=".length());
							Log.d(TAG, "Get Token");
							break;
						}
					}
				}
				CALLBACK.onCheckResult(result, token);
			} else {
				Log.i(TAG, "CALLBACK == null || result == null");
			}
			// Cleared even when nothing was delivered, so the close listener finds no match and
			// stays silent.
			CALLBACK = null;
			}
		} else {
			Log.d(TAG, uri.getAction() + ", " + uri.getScheme());
		}
	}

	@Override
	protected void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);

		Log.d(TAG, "onPageFinished");
	}

	public static void requestToken(String token, Map<String, String> extraParam, final HSPUtil.HSPToastUserAuthValidWebViewCB callback){
		Log.d(TAG, "requestToken");
		
		synchronized (ToastUserAuthValidWebView.class) {
			// A later call replaces the pending callback; an earlier call's listener then no
			// longer matches and reports nothing.
			CALLBACK = callback;
		}
		
		final HSPUiUri nicePopupUri = HSPUiFactory.getUiUri("webview.with.query");
		nicePopupUri.setParameter("_topbarShow", "true");
		nicePopupUri.setParameter("_gnbShow", "false");
		nicePopupUri.setParameter(HSPUiUri.HSPUiUriParameterKey.FORCE_CLOSEVIEW_EVENT, "true");
		
		// When given, the extraParam entries become parameters of the launched URI.
		if (extraParam != null)
			nicePopupUri.setParameter(extraParam);
		
		// make weburl of user auth valid view
		String weburl = HSPUtil.toastUserAuthValidUrl(token);
		// Joined with "&", so the URL from toastUserAuthValidUrl is expected to already carry a
		// query.
		weburl += "&smsAuthInfoYn=Y";
		nicePopupUri.setParameter("weburl", weburl);
		
		HSPUiLauncher.getInstance().launch(nicePopupUri);

		// Fires once, when this page closes (or the whole UI, uri null). The 500 ms wait lets
		// closeWithQueryView clear CALLBACK first. Otherwise the close is reported as 16389 with
		// a null token.
		ViewEventManager.addCloseViewEventListener(new ViewEventManager.CloseViewEventListener() {
			@Override
			public void onCloseView(HSPUiUri uri) {
				if (uri != null && uri != nicePopupUri) {
					return;
				}
				ViewEventManager.removeCloseViewEventListener(this);

				new Thread(new Runnable() {
					@Override
					public void run() {
						// 결과 처리 전에 잠시 대기한다.
						try {
							Thread.sleep(500);
						} catch (Exception e) {
							// nothing to handle...
						}
						
						synchronized (ToastUserAuthValidWebView.class) {
							// Matching by identity keeps this listener from answering for a newer
							// request's callback.
							if(CALLBACK != null && CALLBACK == callback){
								Log.v(TAG, "ViewEventManager.onCloseView()");
								CALLBACK.onCheckResult(HSPResult.getResult("UILAUNCHER", 16389), null);
								CALLBACK = null;
							}
						}
					}
				}).start();
			}
		});
	}

}
