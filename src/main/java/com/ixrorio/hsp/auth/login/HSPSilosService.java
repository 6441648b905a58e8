package com.ixrorio.hsp.auth.login;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.core.HSPThreadPoolManager;
import com.ixrorio.hsp.ui.UiThreadUtil;
import com.ixrorio.hsp.util.HttpUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.StringUtil;

import org.apache.http.client.methods.HttpGet;
import org.json.JSONObject;

/**
 * The logged-in member's account on the login server: its ID type and OAuth data, and transfer
 * keys that move the account to another device.
 */
public class HSPSilosService {
	private static final String TAG = "HSPSilosService";

	public static void getTransferkey(HSPCore.HSPTransferkeyCB callback) {
		requestTransferkey("transferKey.nhn?ticket=" + StringUtil.getSafeUrlEncodedString(HSPLoginService.sTicket), callback);
	}

	public static void transferAccount(HSPCore.HSPTransferkeyCB callback, String idpType) {
		requestTransferkey("transferAccount.nhn?ticket=" + StringUtil.getSafeUrlEncodedString(HSPLoginService.sTicket)
				+ "&idpType=" + StringUtil.getSafeUrlEncodedString(idpType), callback);
	}

	private static void requestTransferkey(final String path, final HSPCore.HSPTransferkeyCB callback) {
		HSPThreadPoolManager.execute(new Runnable() {
			@Override
			public void run() {
				HSPResult result;
				String key = "";
				try {
					HttpUtil.HttpResult answer = HttpUtil.queryRESTurl(new HttpGet(LncInfoManager.getLoginUrlMap().get("toastLoginUrl") + path), HttpUtil.ResponseType.STRING);
					JSONObject json = new JSONObject((String) answer.getContent());
					int code = json.optInt("resultCode", 4097);
					result = code == 0 ? HSPResult.getSuccessResult("LOGINSERVICE") : HSPResult.getResult("LOGINSERVICE", code, json.optString("resultMessage"));
					key = json.optString("transferKey");
				} catch (Exception e) {
					Log.e(TAG, "transfer key request failed", e);
					result = HSPResult.getResult("LOGINSERVICE", 4098, e.toString());
				}
				final HSPResult finalResult = result;
				final String finalKey = key;
				if (callback != null) {
					UiThreadUtil.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							callback.onTransferkeyResult(finalResult, finalKey);
						}
					});
				}
			}
		});
	}

	/** The IdP of the member's ID ("" for a guest, null with no session). */
	public static String getMemberIDType() {
		return HSPLoginService.sMemberIdType;
	}

	public static HSPCore.HSPLoginType getLoginType() {
		String type = getMemberIDType();
		if (StringUtil.isEmpty(type))
			return HSPCore.HSPLoginType.HSP_LOGIN_TYPE_GUEST;
		return "facebook".equals(type) ? HSPCore.HSPLoginType.HSP_LOGIN_TYPE_FACEBOOK : HSPCore.HSPLoginType.HSP_LOGIN_TYPE_UNKNOWN;
	}

	public static String getMemberOAuthProvider() {
		return HSPLoginService.sOAuthProvider;
	}

	public static String getOAuthAccessToken() {
		return HSPLoginService.sAccessToken;
	}

	/** An IdP's login view hands its outcome to the login that waits for it. */
	public static void setLoginResult(HSPResult result) {
		HSPLoginService.setLoginResult(result);
	}
}
