package com.ixrorio.hsp.sns;

import android.graphics.Bitmap;

import com.cynebex.hsp.auth.login.LoginUtil;
import com.facebook.Session;
import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.auth.lnc.LncIdpInfo;
import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.auth.login.HSPLoginService;
import com.ixrorio.hsp.core.HSPHttpResHandler;
import com.ixrorio.hsp.core.HSPResHandler;
import com.ixrorio.hsp.oauth.HSPOAuth20;
import com.ixrorio.hsp.server.HttpManager;
import com.ixrorio.hsp.ui.DialogManager;
import com.ixrorio.hsp.util.HttpUtil;
import com.ixrorio.hsp.util.PreferenceUtil;
import com.ixrorio.hsp.util.StringUtil;

import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Facebook for the game: the sign-in is the Facebook IdP's login (view "auth.login.facebook",
 * FbLoginUtil's SDK session), and the Graph API is called with that session's token. A "ByUI"
 * call asks the user first; the boolean of a post shows a progress dialog while it is sent.
 */
public class HSPFacebook {
	private static final String GRAPH = "https://graph.facebook.com/";

	public interface HSPFacebookLoginCB {
		void onLogin(HSPResult result);
	}

	public interface HSPFacebookLogoutCB {
		void onLogout(HSPResult result);
	}

	public interface HSPFacebookVerifyAuthenticationCB {
		void onAuthenticationVerify(Map<String, Object> user, HSPResult result);
	}

	public interface HSPFacebookFeedCB {
		void onFeed(HSPResult result);
	}

	public interface HSPFacebookFeedByUICB {
		void onFeed(HSPResult result);
	}

	public interface HSPFacebookUploadImageCB {
		void onImageUpload(HSPResult result);
	}

	public interface HSPFacebookUploadImageByUICB {
		void onImageUpload(HSPResult result);
	}

	public interface HSPFacebookRequestUserNameCB {
		void onUserNameReceive(String userName, HSPResult result);
	}

	public interface HSPFacebookQueryHSPMemberNosCB {
		void onHSPMemberNosReceive(List<HSPFacebookProfile> profiles, HSPResult result);
	}

	public interface HSPFacebookSendAppRequestCB {
		void onAppRequestSend(HSPResult result);
	}

	/** Signs in with the open session, or, when manualUi allows it, through the Facebook SDK. */
	public static void login(boolean manualUi, final HSPFacebookLoginCB callback) {
		if (accessToken() != null) {
			callback.onLogin(HSPResult.getSuccessResult("LOGINSERVICE"));
		} else if (!manualUi) {
			callback.onLogin(HSPResult.getResult("LOGINSERVICE", 4103, "No saved login"));
		} else {
			LoginUtil.mLoginTp = LoginUtil.LoginType.LOGIN;
			HSPLoginService.login(HSPCore.getInstance().getGameActivity(), "facebook", new HSPResHandler() {
				@Override
				public void onReceive(Object sender, HSPResult result, byte[] data) {
					callback.onLogin(result);
				}
			});
		}
	}

	public static void logout(HSPFacebookLogoutCB callback) {
		if (Session.getActiveSession() != null) {
			Session.getActiveSession().closeAndClearTokenInformation();
		}
		PreferenceUtil.savePreference("silos.login.facebook.accesstoken", "");
		callback.onLogout(HSPResult.getSuccessResult("LOGINSERVICE"));
	}

	public static void verifyAuthentication(final HSPFacebookVerifyAuthenticationCB callback) {
		graph(false, "me", null, null, new HSPTwitter.Answer() {
			@Override
			public void onAnswer(Object json, HSPResult result) {
				callback.onAuthenticationVerify(HSPTwitter.toMap(json), result);
			}
		});
	}

	public static void feed(boolean showProgress, String message, String name, String caption, String description, String link,
			String picture, final HSPFacebookFeedCB callback) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("message", message);
		params.put("name", name);
		params.put("caption", caption);
		params.put("description", description);
		params.put("link", link);
		params.put("picture", picture);
		graph(showProgress, "me/feed", params, null, new HSPTwitter.Answer() {
			@Override
			public void onAnswer(Object json, HSPResult result) {
				callback.onFeed(result);
			}
		});
	}

	public static void uploadImage(boolean showProgress, String message, Bitmap image, HSPFacebookUploadImageCB callback) {
		upload(showProgress, message, HSPTwitter.png(image), callback);
	}

	public static void uploadImage(boolean showProgress, String message, String imagePath, HSPFacebookUploadImageCB callback) {
		upload(showProgress, message, HSPTwitter.read(imagePath), callback);
	}

	public static void feedByUI(final boolean showProgress, final String message, final String name, final String caption,
			final String description, final String link, final String picture, final HSPFacebookFeedByUICB callback) {
		HSPTwitter.confirm("Facebook", message, new Runnable() {
			@Override
			public void run() {
				feed(showProgress, message, name, caption, description, link, picture, new HSPFacebookFeedCB() {
					@Override
					public void onFeed(HSPResult result) {
						callback.onFeed(result);
					}
				});
			}
		}, new Runnable() {
			@Override
			public void run() {
				callback.onFeed(canceled());
			}
		});
	}

	public static void uploadImageByUI(boolean showProgress, String message, Bitmap image, HSPFacebookUploadImageByUICB callback) {
		uploadByUi(showProgress, message, HSPTwitter.png(image), callback);
	}

	public static void uploadImageByUI(boolean showProgress, String message, String imagePath, HSPFacebookUploadImageByUICB callback) {
		uploadByUi(showProgress, message, HSPTwitter.read(imagePath), callback);
	}

	public static void requestUserName(String facebookId, final HSPFacebookRequestUserNameCB callback) {
		graph(false, StringUtil.getSafeUrlEncodedString(facebookId) + "?fields=name", null, null, new HSPTwitter.Answer() {
			@Override
			public void onAnswer(Object json, HSPResult result) {
				callback.onUserNameReceive(json instanceof JSONObject ? ((JSONObject) json).optString("name") : null, result);
			}
		});
	}

	/** The HSP members of the Facebook users (from the login server), each marked a friend or not (from the Graph API). */
	public static void queryHSPMemberNos(final List<String> facebookIds, final HSPFacebookQueryHSPMemberNosCB callback) {
		graph(false, "me/friends", null, null, new HSPTwitter.Answer() {
			@Override
			public void onAnswer(Object json, HSPResult result) {
				final List<HSPFacebookProfile> profiles = new ArrayList<HSPFacebookProfile>();
				if (!result.isSuccess()) {
					callback.onHSPMemberNosReceive(profiles, result);
					return;
				}
				final Set<String> friends = new HashSet<String>();
				JSONArray data = ((JSONObject) json).optJSONArray("data");
				for (int i = 0; data != null && i < data.length(); i++) {
					friends.add(data.optJSONObject(i).optString("id"));
				}
				String url = LncInfoManager.getLoginUrlMap().get("toastLoginUrl") + "idpMemberNos.nhn?snsCd=facebook&snsUserIds="
						+ StringUtil.getSafeUrlEncodedString(String.join(",", facebookIds));
				HttpManager.requestGet(url, HttpUtil.ResponseType.STRING, null, new HSPHttpResHandler() {
					@Override
					public void onReceive(Object sender, HSPResult result, int statusCode, Object content) {
						if (result.isSuccess()) {
							try {
								JSONObject memberNos = new JSONObject(String.valueOf(content)).getJSONObject("memberNos");
								for (String id : facebookIds) {
									if (memberNos.has(id)) {
										profiles.add(new HSPFacebookProfile(id, memberNos.getLong(id), friends.contains(id)));
									}
								}
							} catch (Exception e) {
								result = HSPResult.getResult("LOGINSERVICE", 4103, "Not JSON: " + content);
							}
						}
						callback.onHSPMemberNosReceive(profiles, result);
					}
				});
			}
		});
	}

	public static void sendAppRequest(List<String> facebookIds, String message, final HSPFacebookSendAppRequestCB callback) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("to", String.join(",", facebookIds));
		params.put("message", message);
		graph(false, "me/apprequests", params, null, new HSPTwitter.Answer() {
			@Override
			public void onAnswer(Object json, HSPResult result) {
				callback.onAppRequestSend(result);
			}
		});
	}

	/** The app's Facebook key and secret (launching info) and the session's token; null without Facebook. */
	public static HSPOAuth20 getOAuthInfo() {
		LncIdpInfo info = LncInfoManager.getIdpInfo("facebook");
		return info == null ? null : new HSPOAuth20("facebook", info.getId(), info.getSecret(), accessToken());
	}

	private static String accessToken() {
		Session session = Session.getActiveSession();
		return session != null && session.isOpened() ? session.getAccessToken() : null;
	}

	private static HSPResult canceled() {
		return HSPResult.getResult("LOGINSERVICE", 16389, "Canceled");
	}

	private static void upload(boolean showProgress, String message, byte[] image, final HSPFacebookUploadImageCB callback) {
		if (image == null) {
			callback.onImageUpload(HSPResult.getResult("LOGINSERVICE", 4103, "No image"));
			return;
		}
		graph(showProgress, "me/photos", null, HSPTwitter.multipart("message", message, "source", image), new HSPTwitter.Answer() {
			@Override
			public void onAnswer(Object json, HSPResult result) {
				callback.onImageUpload(result);
			}
		});
	}

	private static void uploadByUi(final boolean showProgress, final String message, final byte[] image, final HSPFacebookUploadImageByUICB callback) {
		HSPTwitter.confirm("Facebook", message, new Runnable() {
			@Override
			public void run() {
				upload(showProgress, message, image, new HSPFacebookUploadImageCB() {
					@Override
					public void onImageUpload(HSPResult result) {
						callback.onImageUpload(result);
					}
				});
			}
		}, new Runnable() {
			@Override
			public void run() {
				callback.onImageUpload(canceled());
			}
		});
	}

	/**
	 * A Graph API call with the session's token: a GET, or a POST where there are parameters or a
	 * body. Without an open session it answers 4103.
	 */
	private static void graph(final boolean showProgress, String path, Map<String, String> params, HttpEntity body, final HSPTwitter.Answer answer) {
		String token = accessToken();
		if (token == null) {
			answer.onAnswer(null, HSPResult.getResult("LOGINSERVICE", 4103, "Facebook session is not open"));
			return;
		}
		String url = StringUtil.makeRequestURLString(GRAPH + path + (path.contains("?") ? "&" : "?") + "access_token="
				+ StringUtil.getSafeUrlEncodedString(token), params);
		HSPHttpResHandler handler = new HSPHttpResHandler() {
			@Override
			public void onReceive(Object sender, HSPResult result, int statusCode, Object content) {
				if (showProgress) {
					DialogManager.closeProgressDialog();
				}
				Object json = null;
				try {
					json = new JSONTokener(String.valueOf(content)).nextValue();
				} catch (Exception e) {
					result = HSPResult.getResult("LOGINSERVICE", 4103, "Not JSON: " + content);
				}
				answer.onAnswer(json, result);
			}
		};
		if (showProgress) {
			DialogManager.showProgressDialog(false);
		}
		if (params == null && body == null) {
			HttpManager.requestGet(url, HttpUtil.ResponseType.STRING, null, handler);
		} else {
			HttpManager.requestPost(url, HttpUtil.ResponseType.STRING, null, body, handler);
		}
	}
}
