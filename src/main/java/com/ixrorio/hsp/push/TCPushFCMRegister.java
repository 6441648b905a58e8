/*
 * Registers the device and current member with a push SDK, and reads or updates the member's ad
 * and night-ad push agreement. requestSubscription first loads the app key into the static
 * TCPUSH_APP_KEY through getToastCloudPushAppKey. setAdPushAgreement, getAdPushAgreement and
 * requestUnsubscription read that field without loading it, so they rely on that earlier call.
 * setPushOption builds the option map that each register call sends. The two agreement flags are
 * cached in package preferences under AD_PUSH_KEY and AD_NIGHT_PUSH_KEY. They are written only
 * after the SDK reports success, and results reach callers through an HSPAlertAdPushAgreementCB
 * callback or internal reports.
 */
package com.ixrorio.hsp.push;

import android.text.TextUtils;
import android.widget.Toast;

import com.ixrorio.hsp.HSPConfiguration;
import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPMessage;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPUtil;
import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.core.HSPThreadPoolManager;
import com.ixrorio.hsp.push.util.TCNotificationUtil;
import com.ixrorio.hsp.tlog.HSPInternalReport;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.ui.view.TermsOfUseView;
import com.ixrorio.hsp.util.LocaleUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.PreferenceUtil;
import com.ixrorio.hsp.util.StringUtil;
import com.pridalio.android.pushsdk.PushAnalytics;
import com.pridalio.android.pushsdk.PushSdk;

import java.util.HashMap;
import java.util.Map;

public class TCPushFCMRegister {
	private static final String TAG = TCPushFCMRegister.class.getSimpleName();
	private static final String TCPUSH_SERVER_URL = "http://alpha-api-push.cloud.pridalio.com";
	/**
	 * Set only by getToastCloudPushAppKey, and only to a key that StringUtil.isEmpty accepts. It
	 * stays null until then, and a later empty lookup keeps the previous key.
	 */
	private static String TCPUSH_APP_KEY;

	/**
	 * Despite the get prefix, returns nothing. It stores a non-empty key in TCPUSH_APP_KEY and,
	 * when a context is available, initializes push analytics with that key. An empty key leaves
	 * the field unchanged and skips analytics.
	 */
	public static void getToastCloudPushAppKey() {
		String appkey = "";
		appkey = LncInfoManager.getToastCloudPushAppKey();
		Log.d(TAG, "getToastCloudPushAppKey=" + appkey);

		if (!StringUtil.isEmpty(appkey)) {
			TCPUSH_APP_KEY = appkey;
			if (ResourceUtil.getContext() != null) {
				Log.d(TAG, "PushAnalytics.initialize(https://collector-push.cloud.pridalio.com, " + TCPUSH_APP_KEY);
				PushAnalytics.initialize(ResourceUtil.getContext(), "https://collector-push.cloud.pridalio.com", TCPUSH_APP_KEY);
			}
		}
	}

	/**
	 * Returns the FCM sender id from HSPConfiguration, falling back to the GCM project number when
	 * the first value is empty. Any exception yields an empty string, so callers get no throw but
	 * must still check for emptiness, as requestSubscription does through
	 * containsValidStringInMap.
	 */
	public static String getFcmSenderId() {
		String senderId = "";
		try {
			senderId = HSPConfiguration.getInstance(ResourceUtil.getContext()).getFcmSenderId();
			if (TextUtils.isEmpty(senderId)) {
				Log.w(TAG, "FCM_SENDER_ID is not defined. Find GCM_PROJECT_NUM instead.");

				senderId = HSPConfiguration.getInstance(ResourceUtil.getContext()).getGcmProjectNum();
				if (TextUtils.isEmpty(senderId)) {
					Log.w(TAG, "GCM_PROJECT_NUM is not defined, too. The push register will be failed.");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.w(TAG, "Exception : " + e.getMessage());
			// Forces an empty string, whatever was assigned before the throw.
			senderId = "";
		}
		return senderId;
	}

	/**
	 * True only when key maps to a non-empty String. A null map, empty map, missing key or null
	 * value gives false. A value of another type also gives false, because the ClassCastException
	 * is caught.
	 */
	private static boolean containsValidStringInMap(Map<String, Object> map, String key) {
		if (map == null) return false;
		else if (map.size() < 1) return false; // map is empty
		else if (!map.containsKey(key)) return false; // cannot find the key in map
		else {
			try {
				String value = (String)map.get(key);
				if (value == null) return false;
				else if (value.isEmpty()) return false; // cannot find the value in map
				return true;
			} catch (Exception e) {
				return false;
			}
		}
	}

	/**
	 * Registers the current member for push, using agreement flags read from preferences. Returns
	 * false without calling the SDK when the app key or sender id is missing, reporting
	 * PUSH_REGISTER_FAILED in both cases. Otherwise returns whether PushSdk.register accepted the
	 * request; the later outcome arrives in the OnRegister callback, which only reports it.
	 */
	public static boolean requestSubscription() {
		Log.d(TAG, "requestSubscription");

		TCNotificationUtil.initializeNotificationChannel(ResourceUtil.getContext());

		// The check below reads the field rather than this lookup, so a key stored by an earlier
		// call still passes even if this lookup finds nothing.
		getToastCloudPushAppKey();
		if (StringUtil.isEmpty(TCPUSH_APP_KEY)) {
			Log.i(TAG, "Register push client failed. The toast cloud appkey is null.");
			HSPInternalReport.reportIndex(HSPInternalReport.INDEX.PUSH_REGISTER_FAILED, null, HSPResult.getResult("PUSH", 4099, "register push client failed. toast cloud appkey is null"));
			return false;
		}

		final boolean adPushYn = PreferenceUtil.getBooleanValPreferenceWithPackg(HSPMessage.AD_PUSH_KEY);
		final boolean nightPushYn = PreferenceUtil.getBooleanValPreferenceWithPackg(HSPMessage.AD_NIGHT_PUSH_KEY);

		final HashMap<String, Object> pushoptions = new HashMap<String, Object>();
		setPushOption(adPushYn, nightPushYn, pushoptions);

		// getFcmSenderId may return an empty string, and registering without a sender id is
		// refused here.
		if (!containsValidStringInMap(pushoptions, "senderId")) {
			HSPInternalReport.reportIndex(HSPInternalReport.INDEX.PUSH_REGISTER_FAILED, null, HSPResult.getResult("PUSH", 4099, "FCM_SENDER_ID is not defined in the HSPConfiguration.xml"));
			return false;
		}

		// Captured as text before the SDK call, so the callback reports the options as they were
		// at this point.
		final String txtOptions = pushoptions.toString();

		int error = PushSdk.register(TCPUSH_APP_KEY, String.valueOf(HSPCore.getInstance().getMemberNo()), new PushSdk.OnRegister() {
			@Override public void fire(final int errorNo) {
				// Reporting runs on the thread pool instead of on the thread that invokes fire.
				HSPThreadPoolManager.execute(new Runnable() {
					@Override
					public void run() {
						Map<String, Object> customData = new HashMap<String, Object>();
						customData.put("TCPushAppKey", TCPUSH_APP_KEY);
						customData.put("txtTCPushOptions", "" + txtOptions);

						if (errorNo != 0) {
							HSPInternalReport.reportIndex(HSPInternalReport.INDEX.PUSH_REGISTER_FAILED, customData, HSPResult.getResult("PUSH", errorNo, "Register push token is failed. errorNo(" + errorNo + "), errorMsg(" + getErrorMsg(errorNo) + ")"));
						} else {
							Log.i(TAG, "register push client success.");
							HSPInternalReport.reportIndex(HSPInternalReport.INDEX.PUSH_REGISTER_SUCCESS, customData, null);
						}
					}
				});
			}
		}, pushoptions);

		// Only the immediate return code decides the result here. Failures delivered later to fire
		// are reported there and do not change this method's return value.
		if (error != 0) {
			Log.i(TAG, "Register push client failed. : " + getErrorMsg(error));
			return false;
		}
		return true;
	}

	/**
	 * Sends new ad and night-ad agreement flags through a register call. Preferences are saved
	 * only in the success branch; on either failure path the callback receives the previously
	 * saved flags. Always returns true, so callers learn the outcome only from the callback.
	 */
	public static boolean setAdPushAgreement(final boolean adPushYn, final boolean nightPushYnOrg,
											 final boolean useResultUI, final HSPMessage.HSPAlertAdPushAgreementCB callback) {
		Log.d(TAG, "setAdPushAgreement");

		final boolean adPushYnResult = adPushYn;
		final boolean nightPushYnResult;
		final boolean userClickErrorResult;
		// Night-ad agreement cannot stay on while ad agreement is off. Example: adPushYn=false
		// with nightPushYnOrg=true gives nightPushYnResult=false and userClickErrorResult=true, so
		// on success the callback gets code 4099 instead of success. Every other pair passes
		// through unchanged.
		if (!adPushYn && nightPushYnOrg) { // 마케팅 푸쉬 수신 동의값이 false의 경우, switch off
			nightPushYnResult = false;
			userClickErrorResult = true;
		} else {
			nightPushYnResult = nightPushYnOrg;
			userClickErrorResult = false;
		}

		final HashMap<String, Object> pushoptions = new HashMap<String, Object>();
		setPushOption(adPushYnResult, nightPushYnResult, pushoptions);

		// Uses TCPUSH_APP_KEY as left by getToastCloudPushAppKey; this method does not reload it.
		int error = PushSdk.register(TCPUSH_APP_KEY, String.valueOf(HSPCore.getInstance().getMemberNo()), new PushSdk.OnRegister() {
			@Override public void fire(int errorNo) {
				if (errorNo != 0) {
					// Nothing was saved for this attempt, so the callback reports the flags still
					// stored.
					boolean adPushYn = PreferenceUtil.getBooleanValPreferenceWithPackg(HSPMessage.AD_PUSH_KEY);
					boolean nightPushYn = PreferenceUtil.getBooleanValPreferenceWithPackg(HSPMessage.AD_NIGHT_PUSH_KEY);
					callback.onCheckResult(adPushYn, nightPushYn, HSPResult.getResult("PUSH", errorNo, getErrorMsg(errorNo)));
				} else {
					Log.d(TAG, "setAdPushAgreement success : adPushYn : " + adPushYnResult + " nightPushYn : " + nightPushYnResult);

					PreferenceUtil.savePreferenceWithPackg(HSPMessage.AD_PUSH_KEY, adPushYnResult);
					PreferenceUtil.savePreferenceWithPackg(HSPMessage.AD_NIGHT_PUSH_KEY, nightPushYnResult);

					// The two branches differ only in the toast shown first; the callback results
					// are the same.
					if (!useResultUI) {
						if (userClickErrorResult) { // 사용자 마케팅 수신 여부 업데이트 완료, if exception error for report.
							callback.onCheckResult(adPushYnResult, nightPushYnResult, HSPResult.getResult("PUSH", 4099));
						} else { // 광고성 푸시 변경 성공 - 실제 변경된 내용을 리턴
							callback.onCheckResult(adPushYnResult, nightPushYnResult, HSPResult.getSuccessResult("PUSH"));
						}
					} else {
						// 광고성 푸시 변경 성공 - 실제 변경된 내용을 리턴
						// Show result alert/toast
						HSPUtil.showToastMessage(HSPCore.getInstance().getGameActivity(), TermsOfUseView.getLastAlertMsg(adPushYnResult, nightPushYnResult), Toast.LENGTH_SHORT);

						if (userClickErrorResult) { // 사용자 마케팅 수신 여부 업데이트 완료, if exception error for report.
							callback.onCheckResult(adPushYnResult, nightPushYnResult, HSPResult.getResult("PUSH", 4099));
						} else { // 광고성 푸시 변경 성공 - 실제 변경된 내용을 리턴
							callback.onCheckResult(adPushYnResult, nightPushYnResult, HSPResult.getSuccessResult("PUSH"));
						}
					}
				}
			}
		}, pushoptions);

		if (error != 0) {
			boolean savedAdPushYn = PreferenceUtil.getBooleanValPreferenceWithPackg(HSPMessage.AD_PUSH_KEY);
			boolean savedNightPushYn = PreferenceUtil.getBooleanValPreferenceWithPackg(HSPMessage.AD_NIGHT_PUSH_KEY);
			// The callback gets the stored flags and a result carrying 61440 together with the SDK
			// error code.
			callback.onCheckResult(savedAdPushYn, savedNightPushYn, HSPResult.getResult("PUSH", 61440, error, getErrorMsg(error)));
		}

		return true;
	}

	/**
	 * Returns the cached flags synchronously when both preference keys exist; otherwise it queries
	 * the SDK and caches the answer. Returns false only when the query call itself is rejected,
	 * and in that case the callback has already been given false/false. Unlike the register calls,
	 * the options here carry only the activity and the sender id.
	 */
	public static boolean getAdPushAgreement(final HSPMessage.HSPAlertAdPushAgreementCB callback) {
		Log.d(TAG, "getAdPushAgreement");

		if (PreferenceUtil.containsValPreferenceWithPackg(HSPMessage.AD_PUSH_KEY)
				&& PreferenceUtil.containsValPreferenceWithPackg(HSPMessage.AD_NIGHT_PUSH_KEY)) {
			boolean adPushYn = PreferenceUtil.getBooleanValPreferenceWithPackg(HSPMessage.AD_PUSH_KEY);
			boolean nightPushYn = PreferenceUtil.getBooleanValPreferenceWithPackg(HSPMessage.AD_NIGHT_PUSH_KEY);
			callback.onCheckResult(adPushYn, nightPushYn, HSPResult.getSuccessResult("PUSH"));
			return true;
		}

		final boolean result;

		HashMap<String, Object> pushoptions = new HashMap<String, Object>();
		pushoptions.put("activity", HSPCore.getInstance().getGameActivity());
		pushoptions.put("senderId", getFcmSenderId());

		int error = PushSdk.query(TCPUSH_APP_KEY, String.valueOf(HSPCore.getInstance().getMemberNo()), new PushSdk.OnQuery() {
			@Override public void fire(int errno, Map customData) {
				if (errno != 0) {
					callback.onCheckResult(false, false, HSPResult.getResult("PUSH", errno, getErrorMsg(errno)));
				} else {
					// The values are read as Boolean and unboxed. They are saved so that the next
					// call takes the cached path at the top.
					boolean adPushYn = (Boolean)customData.get("isAdAgreement");
					boolean nightPushYn = (Boolean)customData.get("isNightAdAgreement");
					Log.d(TAG, "getAdPushAgreement success : adPushYn : " + adPushYn + " nightPushYn : " + nightPushYn);

					PreferenceUtil.savePreferenceWithPackg(HSPMessage.AD_PUSH_KEY, adPushYn);
					PreferenceUtil.savePreferenceWithPackg(HSPMessage.AD_NIGHT_PUSH_KEY, nightPushYn);

					callback.onCheckResult(adPushYn, nightPushYn, HSPResult.getSuccessResult("PUSH"));
				}
			}
		}, pushoptions);

		if (error != 0) {
			result = false;
			callback.onCheckResult(false, false, HSPResult.getResult("PUSH", 61440, error, getErrorMsg(error)));
		} else {
			result = true;
		}

		return result;
	}

	/**
	 * Fills pushoptions in place with the fields that every register call in this class sends.
	 * Later puts replace earlier values, and requestUnsubscription relies on this to override
	 * isNotificationAgreement. The sender id comes from getFcmSenderId and may be empty.
	 */
	public static void setPushOption(boolean adPushYn, boolean nightPushYn, HashMap<String, Object> pushoptions) {
		Log.d(TAG, "setPushOption : " + adPushYn + " : adPushNightYn : " + nightPushYn);

		pushoptions.put("activity", HSPCore.getInstance().getGameActivity());
		pushoptions.put("senderId", TCPushFCMRegister.getFcmSenderId());
		pushoptions.put("isAdAgreement", adPushYn);
		pushoptions.put("isNightAdAgreement", nightPushYn);
		pushoptions.put("channel", "default-channel");
		pushoptions.put("pushType", "GCM");
		pushoptions.put("isNotificationAgreement", true);

		pushoptions.put("country", LocaleUtil.getCountry());
		pushoptions.put("language", LocaleUtil.getLanguage());
	}

	/**
	 * Maps SDK error codes 1 to 5 to names and any other code to ERROR_UNKOWN. Example: 2 gives
	 * ERROR_NETWORK_FAIL and 0 gives ERROR_UNKOWN. Every call logs the name, so callers that
	 * discard the result still leave a log line.
	 */
	public static String getErrorMsg(int errorNo) {
		String errorString;
		if (4 == errorNo) {
			errorString = "ERROR_ALREADY_IN_PROGRESS";
		} else if (5 == errorNo) {
			errorString = "ERROR_INVALID_PARAMETERS";
		} else if (2 == errorNo) {
			errorString = "ERROR_NETWORK_FAIL";
		} else if (3 == errorNo) {
			errorString = "ERROR_SERVER_FAIL";
		} else if (1 == errorNo) {
			errorString = "ERROR_SYSTEM_FAIL";
		} else {
			errorString = "ERROR_UNKOWN";
		}

		Log.d(TAG, "register push client error : " + errorString);

		return errorString;
	}

	/**
	 * Turns off notifications for memberNo by registering again with the stored ad flags and with
	 * isNotificationAgreement set to false. Returns whether the SDK accepted the request; the
	 * callback only logs.
	 */
	public static boolean requestUnsubscription(long memberNo) {
		Log.d(TAG, "requestUnsubscription");

		boolean adPushYn = PreferenceUtil.getBooleanValPreferenceWithPackg(HSPMessage.AD_PUSH_KEY);
		boolean nightPushYn = PreferenceUtil.getBooleanValPreferenceWithPackg(HSPMessage.AD_NIGHT_PUSH_KEY);
		
		final HashMap<String, Object> pushoptions = new HashMap<String, Object>();
		setPushOption(adPushYn, nightPushYn, pushoptions);
		
		pushoptions.put("isNotificationAgreement", false);
		
		int error = PushSdk.register(TCPUSH_APP_KEY, String.valueOf(memberNo), new PushSdk.OnRegister() {
			@Override public void fire(int errorNo) {
				if (errorNo != 0) {
					// Called only for its logging side effect.
					getErrorMsg(errorNo);
				} else {
					Log.i(TAG, "unregister push client success.");
				}
			}
		}, pushoptions);
		
		if (error != 0) {
			Log.i(TAG, "Unsubscription push client failed. : " + getErrorMsg(error));
			return false;
		}
		
		return true;
	}
}
