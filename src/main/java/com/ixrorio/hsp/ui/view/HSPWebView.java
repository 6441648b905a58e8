package com.ixrorio.hsp.ui.view;

import android.annotation.SuppressLint;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.ui.ContentViewContainer;
import com.ixrorio.hsp.ui.HSPUiUri;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.UriData;
import com.ixrorio.hsp.webclient.hsp.CloseWithQueryViewHandler;

/**
 * A screen that shows the web page of its URI's "weburl". The page talks back through "hsp:"
 * URLs (hsp://closeView, hsp://closeManually, hsp://closeWithQueryView?…), which go to the
 * web-client handlers and then to handleWebClientHandlerResult.
 */
public class HSPWebView extends ContentViewContainer {
	private static final String TAG = "HSPWebView";
	private static final String WEBCLIENT_SCHEME = "hsp";

	protected WebView mWebView;

	@SuppressLint("SetJavaScriptEnabled")
	public HSPWebView(HSPUiUri uri) {
		super(uri);
		mWebView = new WebView(ResourceUtil.getActivity());
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				HSPWebView.this.onPageFinished(view, url);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				UriData uriData = UriData.createUriData(url);
				if (!WEBCLIENT_SCHEME.equals(uriData.getScheme())) {
					return false;
				}
				Log.d(TAG, "web client: " + url);
				if ("closeWithQueryView".equals(uriData.getAction())) {
					CloseWithQueryViewHandler.handle(url);
				}
				handleWebClientHandlerResult(uriData, HSPResult.getSuccessResult("WEBCLIENTSERVICE"));
				if ("closeView".equals(uriData.getAction()) || "closeWithQueryView".equals(uriData.getAction())) {
					closeView();
				}
				return true;
			}
		});
		setView(mWebView);
		String weburl = uri.getParameter("weburl");
		if (weburl != null) {
			mWebView.loadUrl(weburl);
		}
	}

	protected void onPageFinished(WebView view, String url) {
	}

	protected void handleWebClientHandlerResult(UriData uri, HSPResult result) {
	}

	@Override
	protected void onBackButtonPressed() {
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			closeView();
		}
	}
}
