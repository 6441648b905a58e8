/*
 * Shows the GDPR terms page until the user agrees, and keeps the agreement flag in encrypted
 * preferences. showGDPRWebView reports success at once if agreement is already stored. Otherwise
 * it parks the callback in static CALLBACK, builds the page URL, registers a close listener and
 * launches the view. A "closeManually" action from the page takes CALLBACK, records agreement,
 * reports success and closes the view; the close listener reports 16389 only if the callback was
 * not taken. Both paths read and clear CALLBACK under the class lock, so a given callback is
 * called at most once.
 */
package com.ixrorio.hsp.ui.view;

import android.content.Context;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPUtil;
import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.ui.HSPUiFactory;
import com.ixrorio.hsp.ui.HSPUiLauncher;
import com.ixrorio.hsp.ui.HSPUiUri;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.ui.ViewEventManager;
import com.ixrorio.hsp.util.AppUtil;
import com.ixrorio.hsp.util.DeviceInfoUtil;
import com.ixrorio.hsp.util.LocaleUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.PreferenceUtil;
import com.ixrorio.hsp.util.StringUtil;
import com.ixrorio.hsp.util.UriData;

/**
 *  GDPR 이용약관동의 WebView
 */
public class ToastGDPRTermsWebView extends HSPWebView {
	private static final String TAG = ToastGDPRTermsWebView.class.getSimpleName();

	/**
	 * The pending callback of the shown page: set by showGDPRWebView and cleared, under the class
	 * lock, by whichever path runs first.
	 */
	private static HSPUtil.HSPGDPRWebViewCB CALLBACK;
	
	public static final String PREF_VAL_TRUE = "Y";
	public static final String PREF_VAL_FALSE = "N";

	// preference key
	private static final String PREF_KEY_GDPR_AGREED = "hsp.gdpr_agreed_enc";
	/**
	 * Device key sent to the page: generated on first use and reused afterwards.
	 */
	private static final String PREF_KEY_GDPR_UDID = "hsp.gdpr_udid_enc";
	public static final String PREF_KEY_GDPR_AFFECTED = "hsp.gdpr_affected_enc";
	public static final String PREF_KEY_GDPR_TERMS_URL = "hsp.gdpr_terms_url_enc";
	public static final String PREF_KEY_HAS_GDPR_PARAMETERS = "hsp.has_gdpr_parameters_enc";

	public ToastGDPRTermsWebView(HSPUiUri uri) {
		super(uri);
		Log.d(TAG, "new ToastGDPRTermsWebView uri : " + uri.getAction() + ", " + uri.getClassName());
	}

	@Override
	protected void handleWebClientHandlerResult(final UriData uri, final HSPResult result) {
		Log.d(TAG, "handleWebClientHandlerResult");
		// Only "closeManually" ends the flow; any other action is just logged.
		if (uri.getAction().equals("closeManually")) {
			Log.d(TAG, uri.getAction() + ", " + uri.getScheme());
			HSPUtil.HSPGDPRWebViewCB cb;
			// Takes and clears the callback in one locked step, so the close listener, after its
			// wait, finds CALLBACK no longer equal and stays silent.
			synchronized (ToastGDPRTermsWebView.class) {
				cb = CALLBACK;
				CALLBACK = null;
			}
			// Agreement is recorded only when a callback was pending and the result is non-null.
			if(cb != null && result != null){
				agreedGDPR();
				cb.onReceive(HSPResult.getSuccessResult("WEBCLIENTSERVICE"));
			} else {
				Log.i(TAG, "CALLBACK == null || result == null");
			}
			// The view is closed in every closeManually case, which fires the close listener.
			HSPUiLauncher.getInstance().closeCurrentView();
		} else {
			Log.d(TAG, uri.getAction() + ", " + uri.getScheme());
		}
	}

	public static void showGDPRWebView(final HSPUtil.HSPGDPRWebViewCB callback) {
		Log.d(TAG, "showGDPRWebView()");
		
		if (callback == null) {
			Log.w(TAG, "callback is null.");
			return;
		}
		
		final Context context = ResourceUtil.getContext();
		
		// Already agreed: success is reported without showing a view or touching CALLBACK.
		if (isGDPRAgreed()) {
			callback.onReceive(HSPResult.getSuccessResult("WEBCLIENTSERVICE"));
			return;
		}
		
		// A later call replaces the pending callback; an earlier call's listener then no longer
		// matches and reports nothing.
		synchronized (ToastGDPRTermsWebView.class) {
			CALLBACK = callback;
		}

		final HSPUiUri gdprOfUseUri = HSPUiFactory.getUiUri("gdpr.terms.of.use.view");
		gdprOfUseUri.setParameter("_topbarShow", "true");
		gdprOfUseUri.setParameter("_gnbShow", "false");
		gdprOfUseUri.setParameter("_backbutton", "true");
		gdprOfUseUri.setParameter("_topbarCloseShow", "false");

		// make weburl of GDPR terms view
		StringBuilder strBuf = new StringBuilder();
		// LncInfoManger에 해당 데이터가 있으면 사용하고 없으면 encrypted preference에 저장된 값을 사용한다.
		if (LncInfoManager.hasGDPRParameters()) {
			strBuf.append(LncInfoManager.getGDPRTermsUrl());
		} else {
			strBuf.append(PreferenceUtil.getEncValPreference(PREF_KEY_GDPR_TERMS_URL));
		}
		// Gives "<terms url>?appId=<game no>&appName=...&osCode=AOS". Every value except appId and
		// osCode is URL-encoded.
		strBuf.append("?appId=").append(Integer.toString(HSPCore.getInstance().getGameNo()));
		strBuf.append("&appName=").append(StringUtil.getSafeUrlEncodedString(AppUtil.getDefaultAppName(context)));
		// getGDPRUdid may create and persist the key during the first call.
		strBuf.append("&deviceKey=").append(StringUtil.getSafeUrlEncodedString(getGDPRUdid()));
		strBuf.append("&language=").append(StringUtil.getSafeUrlEncodedString(LocaleUtil.getLanguage()));
		strBuf.append("&deviceCountryCode=").append(StringUtil.getSafeUrlEncodedString(HSPUtil.getDeviceCountryCode()));
		strBuf.append("&usimCountryCode=").append(StringUtil.getSafeUrlEncodedString(HSPUtil.getUsimCountryCode()));
		strBuf.append("&osCode=").append("AOS");
		String weburl = strBuf.toString();
		gdprOfUseUri.setParameter("weburl", weburl);

		// Fires once, when this page closes (or the whole UI, uri null). The 500 ms wait lets
		// handleWebClientHandlerResult clear CALLBACK first. If CALLBACK still holds this call's
		// callback after the wait, the close is reported as 16389.
		ViewEventManager.addCloseViewEventListener(new ViewEventManager.CloseViewEventListener() {
			@Override
			public void onCloseView(HSPUiUri uri) {
				if (uri != null && uri != gdprOfUseUri) {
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
						
						synchronized (ToastGDPRTermsWebView.class) {
							if (CALLBACK != callback) {
								return;
							}
							CALLBACK = null;
						}
						callback.onReceive(HSPResult.getResult("WEBCLIENTSERVICE", 16389));
					}
				}).start();
			}
		});
		
		// The view is launched only after the close listener is registered.
		HSPUiLauncher.getInstance().launch(gdprOfUseUri);
	}

	private static boolean isGDPRAgreed() {
		String strGDPRAgreed = PreferenceUtil.getEncValPreference(PREF_KEY_GDPR_AGREED);
		// A stored "Y" or "y" counts as agreed; any other value counts as not agreed.
		boolean isGDPRAgreed = strGDPRAgreed.equalsIgnoreCase(PREF_VAL_TRUE) ? true : false;
		Log.d(TAG, "isGDPRAgreed(from Preference) : " + isGDPRAgreed);
		return isGDPRAgreed;
	}
	
	/**
	 * Returns the stored key. If none is stored, it saves the guest UUID, so later calls and pages
	 * send the same key.
	 */
	private static String getGDPRUdid() {
		String udid = PreferenceUtil.getEncValPreference(PREF_KEY_GDPR_UDID);

		if (!StringUtil.isEmpty(udid)) {
			Log.d(TAG, "getGDPRUdid : getValPreference : " + udid);
			return udid;
		}
		
		udid = DeviceInfoUtil.getGuestUUID();		// 저장된 값이 없으면 guest UUID를 저장해 사용한다.
		PreferenceUtil.saveAndEncPreference(PREF_KEY_GDPR_UDID, udid);
		
		Log.d(TAG, "getGDPRUdid : save temporarilyGDPRUdid : " + udid);
		return udid;
	}
	
	/**
	 * Written only from the closeManually path; nothing in this class resets it.
	 */
	private static void agreedGDPR() {
		Log.d(TAG, "agreedGDPR");
		PreferenceUtil.saveAndEncPreference(PREF_KEY_GDPR_AGREED, PREF_VAL_TRUE);
	}
}
