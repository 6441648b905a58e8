/*
 * Reports a completed reward to the server. send() builds a form body in which the reward ID and
 * install time are AES256-encrypted, then POSTs it with retries. makeAJCParam runs before sendAJC,
 * which takes that body as its input. Any failure is logged and rethrown to the caller.
 */
package com.jalbevel.atom;

import com.jalbevel.httpclient.HttpPost;
import com.jalbevel.httpclient.HttpUtils;
import com.jalbevel.security.AES256Cipher;

import java.io.IOException;
import java.util.Map;

class AJCSender
 {
	private final String TAG = getClass().getName();

	/**
	 * Builds "aid=<Consts.ATOM_AID>&data=<cipher>", where the cipher is AES256Cipher.encode of
	 * "rid=<rewardId>&installed_time=<installedTime>" under Consts.ATOM_RAP_KEY.
	 */
	private String makeAJCParam(RewardAppInfo appInfo) throws Exception {
		String rewardId = appInfo.getRewardId();
		long installedTime = appInfo.getInstalledTime();
		StringBuffer plain = new StringBuffer();
		plain.append("rid").append("=").append(rewardId).append("&")
				.append("installed_time").append("=").append(installedTime);

		StringBuffer params = new StringBuffer();
		params.append("aid").append("=").append(Consts.ATOM_AID).append("&");
		params.append("data").append("=")
				.append(AES256Cipher.encode(plain.toString(), Consts.ATOM_RAP_KEY));

		return params.toString();
	}

	private void sendAJC(String ajc) throws Exception {
		Log.v(TAG, "sendAJC() method is called.");
		// Only IOException is retried. The waits are 1 s, 3 s, 5 s and 120 s after failures 1 to
		// 4, and the fifth failure throws, so at most five POSTs are made. A non-success response
		// code throws a plain Exception, which leaves the loop without a retry.
		int retryCount = 0;
		while (true) {
			try {
				HttpPost httpPost = new HttpPost();
				// CR and LF are removed so the body parses as one form-encoded line.
				String response = httpPost.execute("http://rewards.example:6703/imapp/cmplRewardInfo.rap", ajc).replaceAll("\r", "").replaceAll("\n","");
				Map<String, String> resParams = HttpUtils.deserializeFormParam(response);
				String responseCode = resParams.get("response_code");
				String msg = resParams.get("response_msg");
				if (msg == null) {
				}
				Log.d(TAG, "Server response code : " + responseCode);
				if (Consts.ResponseCode.as(responseCode) == Consts.ResponseCode.SUCCESS) {
					Log.d(TAG, "AJC completed successfully.");
				} else {
					Log.d(TAG, "AJC failed.");
					throw new Exception("AJC failed : " + responseCode);
				}
				break;
			} catch (IOException e) {
				Log.w(TAG, "IOException occured while send ajc to server.");
				retryCount += 1;
				if (4 < retryCount) {
					Log.w(TAG,
							"Atom is three retries. but failed to send ajc to server.");
					throw new Exception(e);
				}
				if (retryCount == 1) {
					Thread.sleep(1000);
				} else if (retryCount == 2) {
					Thread.sleep(3000);
				} else if (retryCount == 3) {
					Thread.sleep(5000);
				} else if (retryCount == 4) {
					Thread.sleep(1000 * 120);
				}
			}
		}
	}

	AJCSender() {
		Log.v(TAG, "AJCSender instance is created.");
	}

	public void send(RewardAppInfo appInfo) throws Exception {
		Log.v(TAG, "call() method is called.");
		try {
			String ajcParam = makeAJCParam(appInfo);
			sendAJC(ajcParam);
		} catch (Exception e) {
			Log.e(TAG, "Exceptin occured while send ajc to server.", e);
			throw e;
		}
	}

}
