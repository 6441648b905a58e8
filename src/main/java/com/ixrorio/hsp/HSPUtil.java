package com.ixrorio.hsp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.core.HSPVersion;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.ui.UiThreadUtil;
import com.ixrorio.hsp.ui.view.DevicePossessionWebView;
import com.ixrorio.hsp.ui.view.ToastGDPRTermsWebView;
import com.ixrorio.hsp.ui.view.ToastUserAuthValidWebView;
import com.ixrorio.hsp.util.DeviceInfoUtil;
import com.ixrorio.hsp.util.HSPLocaleUtil;
import com.ixrorio.hsp.util.LocaleUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.StringUtil;
import com.ixrorio.hsp.util.TermsOfUseWebviewActivity;

import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.Map;

/**
 * SDK utilities for games: terms of service, the terms-of-use, device-possession, GDPR and
 * user-auth pages, device and country information; and helpers the SDK shares.
 */
public class HSPUtil {
	private static final String TAG = "HSPUtil";

	public interface HSPTermsOfUseWebviewCB {
		void onCheckResult(boolean agreed, JSONObject result);
	}

	public interface HSPTermsOfServiceCB {
		void onReceive(List<HSPTermsOfService> termsList, HSPResult result);
	}

	public interface HSPRegisterPhoneNumberCB {
		void onReceive(HSPResult result);
	}

	public interface HSPGDPRWebViewCB {
		void onReceive(HSPResult result);
	}

	public interface HSPToastUserAuthValidWebViewCB {
		void onCheckResult(HSPResult result, String token);
	}

	/** The logged-in member's answers to the terms of service. */
	public static void getTermsOfService(HSPTermsOfServiceCB callback) {
		HSPTermsOfServiceUploader.getTermsOfService(HSPCore.getInstance().getMemberNo(), callback);
	}

	/** Saves answers to the terms of service; they are uploaded for the member logged in, or after the next login. */
	public static void setTermsOfService(List<HSPTermsOfService> termsList, HSPTermsOfServiceCB callback) {
		HSPTermsOfServiceUploader.setTermsOfService(HSPCore.getInstance().getMemberNo(), termsList, callback);
	}

	/** Opens the terms-of-use page; the callback gets the agreement when it closes. */
	public static void showTermsOfUseWebview(String url, HSPTermsOfUseWebviewCB callback) {
		Context context = ResourceUtil.getContext();
		TermsOfUseWebviewActivity.setCallback(callback);
		context.startActivity(new Intent(context, TermsOfUseWebviewActivity.class).putExtra("url", url)
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}

	public static void showDevicePossessionWebView(HSPRegisterPhoneNumberCB callback) {
		DevicePossessionWebView.showDevicePossessionWebView(callback);
	}

	public static void showGDPRWebView(HSPGDPRWebViewCB callback) {
		ToastGDPRTermsWebView.showGDPRWebView(callback);
	}

	public static void requestUserAuthValid(String token, Map<String, String> extraParam, HSPToastUserAuthValidWebViewCB callback) {
		ToastUserAuthValidWebView.requestToken(token, extraParam, callback);
	}

	/** A login the user cancelled (16389) is reported as LOGINSERVICE 61449; other results stay. */
	public static HSPResult convertLoginResultError(HSPResult result) {
		if (result.getCode() == 16389) {
			return HSPResult.getResult("LOGINSERVICE", 61449, result.getDetail());
		}
		return result;
	}

	/** Whether the class of that name declares a static String field of that value. */
	public static boolean containsStringInClass(String className, String value) {
		try {
			for (Field field : Class.forName(className).getDeclaredFields()) {
				if (Modifier.isStatic(field.getModifiers()) && field.getType() == String.class) {
					field.setAccessible(true);
					if (field.get(null).equals(value)) {
						return true;
					}
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "containsStringInClass(" + className + ")", e);
		}
		return false;
	}

	public static String getHSPVersion() {
		return HSPVersion.getHSPVersion();
	}

	public static void showToastMessage(final Activity activity, final String message, final int duration) {
		UiThreadUtil.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity, message, duration).show();
			}
		});
	}

	/** Korea's law asks for an explicit consent to advertising pushes. */
	public static boolean isCountryThatNeedsAdPushAgreement() {
		return HSPLocaleUtil.isKorea();
	}

	public static String getDeviceCountryCode() {
		return LocaleUtil.getCountry();
	}

	public static String getUsimCountryCode() {
		TelephonyManager telephony = (TelephonyManager) ResourceUtil.getContext().getSystemService(Context.TELEPHONY_SERVICE);
		return telephony == null ? "" : telephony.getSimCountryIso().toUpperCase();
	}

	/** The login server's page that checks the user's authentication (SMS) for a token. */
	public static String toastUserAuthValidUrl(String token) {
		return LncInfoManager.getLoginUrlMap().get("toastLoginUrl") + "userAuthValid.nhn?token=" + StringUtil.getSafeUrlEncodedString(token);
	}

	public static String getUniqueDeviceID() {
		return DeviceInfoUtil.getUdid(ResourceUtil.getContext());
	}
}
