package com.ixrorio.hsp.sns;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;

import com.cynebex.hsp.auth.login.LoginUtil;
import com.cynebex.hsp.auth.login.ToastLoginService;
import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPOAuthProvider;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.auth.login.HSPLoginService;
import com.ixrorio.hsp.core.HSPResHandler;
import com.ixrorio.hsp.core.HSPUiHttpResHandler;
import com.ixrorio.hsp.ui.DialogManager;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.PreferenceUtil;
import com.ixrorio.hsp.util.StringUtil;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Twitter for the game: the sign-in is the Twitter IdP's login (view "auth.login.twitter"), and
 * Twitter's REST API is called with its signed requests (com.obdano…HSPTwitter
 * .useProviderResources). A "ByUI" call asks the user first; the boolean of a feed shows a
 * progress dialog while it is sent.
 */
public class HSPTwitter {
	private static final String API = "https://api.twitter.com/1.1/";

	public interface HSPTwitterLoginCB {
		void onLogin(HSPResult result);
	}

	public interface HSPTwitterLogoutCB {
		void onLogout(HSPResult result);
	}

	public interface HSPTwitterVerifyAuthenticationCB {
		void onAuthenticationVerify(Map<String, Object> user, HSPResult result);
	}

	public interface HSPTwitterFeedCB {
		void onFeed(HSPResult result);
	}

	public interface HSPTwitterFeedByUICB {
		void onFeed(HSPResult result);
	}

	public interface HSPTwitterRequestUserNameCB {
		void onUserNameReceive(String userName, HSPResult result);
	}

	public interface HSPTwitterRequestFriendListCB {
		void onFriendListReceive(List<Long> friendIds, HSPResult result);
	}

	public interface HSPTwitterRequestFriendInfosCB {
		void onFriendInfosReceive(List<Long> userIds, List<String> userNames, List<String> profileImageUrls, HSPResult result);
	}

	interface Answer {
		void onAnswer(Object json, HSPResult result);
	}

	/** Signs in with the cached token, or, when manualUi allows it, through Twitter's sign-in page. */
	public static void login(boolean manualUi, final HSPTwitterLoginCB callback) {
		if (!manualUi && PreferenceUtil.getValPreferenceWithPackg("silos.login.twitter.accesstoken").isEmpty()) {
			callback.onLogin(HSPResult.getResult("LOGINSERVICE", 4103, "No saved login"));
			return;
		}
		LoginUtil.mLoginTp = LoginUtil.LoginType.LOGIN;
		HSPLoginService.login(HSPCore.getInstance().getGameActivity(), HSPOAuthProvider.TWITTER.getName(), new HSPResHandler() {
			@Override
			public void onReceive(Object sender, HSPResult result, byte[] data) {
				callback.onLogin(result);
			}
		});
	}

	public static void logout(HSPTwitterLogoutCB callback) {
		callback.onLogout(ToastLoginService.mIdpLoginMap.get(HSPOAuthProvider.TWITTER.getName()).logout());
	}

	public static void verifyAuthentication(final HSPTwitterVerifyAuthenticationCB callback) {
		call(false, new HttpGet(API + "account/verify_credentials.json"), new Answer() {
			@Override
			public void onAnswer(Object json, HSPResult result) {
				callback.onAuthenticationVerify(toMap(json), result);
			}
		});
	}

	public static void feed(boolean showProgress, String text, final HSPTwitterFeedCB callback) {
		HttpPost post = new HttpPost(API + "statuses/update.json");
		post.setEntity(form("status", text));
		call(showProgress, post, feedAnswer(callback));
	}

	public static void feed(boolean showProgress, String text, Bitmap image, HSPTwitterFeedCB callback) {
		feedImage(showProgress, text, png(image), callback);
	}

	public static void feed(boolean showProgress, String text, String imagePath, HSPTwitterFeedCB callback) {
		feedImage(showProgress, text, read(imagePath), callback);
	}

	public static void feedByUI(final boolean showProgress, final String text, final HSPTwitterFeedByUICB callback) {
		confirm(text, callback, new Runnable() {
			@Override
			public void run() {
				feed(showProgress, text, byUi(callback));
			}
		});
	}

	public static void feedByUI(final boolean showProgress, final String text, final Bitmap image, final HSPTwitterFeedByUICB callback) {
		confirm(text, callback, new Runnable() {
			@Override
			public void run() {
				feed(showProgress, text, image, byUi(callback));
			}
		});
	}

	public static void feedByUI(final boolean showProgress, final String text, final String imagePath, final HSPTwitterFeedByUICB callback) {
		confirm(text, callback, new Runnable() {
			@Override
			public void run() {
				feed(showProgress, text, imagePath, byUi(callback));
			}
		});
	}

	public static void requestUserName(String userId, final HSPTwitterRequestUserNameCB callback) {
		call(false, new HttpGet(API + "users/show.json?user_id=" + StringUtil.getSafeUrlEncodedString(userId)), new Answer() {
			@Override
			public void onAnswer(Object json, HSPResult result) {
				callback.onUserNameReceive(json instanceof JSONObject ? ((JSONObject) json).optString("name") : null, result);
			}
		});
	}

	public static void requestFriendList(String userId, final HSPTwitterRequestFriendListCB callback) {
		call(false, new HttpGet(API + "friends/ids.json?user_id=" + StringUtil.getSafeUrlEncodedString(userId)), new Answer() {
			@Override
			public void onAnswer(Object json, HSPResult result) {
				List<Long> ids = new ArrayList<Long>();
				JSONArray array = json instanceof JSONObject ? ((JSONObject) json).optJSONArray("ids") : null;
				for (int i = 0; array != null && i < array.length(); i++) {
					ids.add(array.optLong(i));
				}
				callback.onFriendListReceive(ids, result);
			}
		});
	}

	public static void requestFriendInfos(List<Long> userIds, final HSPTwitterRequestFriendInfosCB callback) {
		StringBuilder ids = new StringBuilder();
		for (Long id : userIds) {
			ids.append(ids.length() == 0 ? "" : ",").append(id);
		}
		call(false, new HttpGet(API + "users/lookup.json?user_id=" + StringUtil.getSafeUrlEncodedString(ids.toString())), new Answer() {
			@Override
			public void onAnswer(Object json, HSPResult result) {
				List<Long> ids = new ArrayList<Long>();
				List<String> names = new ArrayList<String>();
				List<String> images = new ArrayList<String>();
				JSONArray users = json instanceof JSONArray ? (JSONArray) json : new JSONArray();
				for (int i = 0; i < users.length(); i++) {
					JSONObject user = users.optJSONObject(i);
					ids.add(user.optLong("id"));
					names.add(user.optString("name"));
					images.add(user.optString("profile_image_url"));
				}
				callback.onFriendInfosReceive(ids, names, images, result);
			}
		});
	}

	private static void feedImage(boolean showProgress, String text, byte[] image, HSPTwitterFeedCB callback) {
		if (image == null) {
			callback.onFeed(HSPResult.getResult("LOGINSERVICE", 4103, "No image"));
			return;
		}
		HttpPost post = new HttpPost(API + "statuses/update_with_media.json");
		post.setEntity(multipart("status", text, "media[]", image));
		call(showProgress, post, feedAnswer(callback));
	}

	private static Answer feedAnswer(final HSPTwitterFeedCB callback) {
		return new Answer() {
			@Override
			public void onAnswer(Object json, HSPResult result) {
				callback.onFeed(result);
			}
		};
	}

	private static HSPTwitterFeedCB byUi(final HSPTwitterFeedByUICB callback) {
		return new HSPTwitterFeedCB() {
			@Override
			public void onFeed(HSPResult result) {
				callback.onFeed(result);
			}
		};
	}

	private static void confirm(String text, final HSPTwitterFeedByUICB callback, Runnable post) {
		confirm("Twitter", text, post, new Runnable() {
			@Override
			public void run() {
				callback.onFeed(HSPResult.getResult("LOGINSERVICE", 16389, "Canceled"));
			}
		});
	}

	/** Asks the user whether to post the text: OK posts, Cancel cancels. */
	static void confirm(String title, String text, final Runnable post, final Runnable cancel) {
		DialogManager.showAlertDialogWithTwoButtonWithBuilder(new AlertDialog.Builder(DialogManager.getActivity()), title, text,
				ResourceUtil.getContext().getString(android.R.string.ok), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						post.run();
					}
				}, ResourceUtil.getContext().getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						cancel.run();
					}
				});
	}

	/** A signed call of Twitter's API; the answer's JSON goes on, or 4103 where it is none. */
	private static void call(final boolean showProgress, HttpRequestBase request, final Answer answer) {
		if (showProgress) {
			DialogManager.showProgressDialog(false);
		}
		com.obdano.hsp.auth.twitterlogin.HSPTwitter.getInstance().useProviderResources(true, request, new HSPUiHttpResHandler() {
			@Override
			public void onReceive(Object sender, HSPResult result, int statusCode, Object content) {
				if (showProgress) {
					DialogManager.closeProgressDialog();
				}
				Object json = null;
				if (result.isSuccess()) {
					try {
						json = new JSONTokener((String) content).nextValue();
					} catch (Exception e) {
						result = HSPResult.getResult("LOGINSERVICE", 4103, "Not JSON: " + content);
					}
				}
				answer.onAnswer(json, result);
			}
		});
	}

	static StringEntity form(String name, String value) {
		StringEntity entity = new StringEntity(name + "=" + StringUtil.getSafeUrlEncodedString(value), StandardCharsets.UTF_8);
		entity.setContentType("application/x-www-form-urlencoded");
		return entity;
	}

	/** A multipart/form-data body of a text field and a PNG image. */
	static ByteArrayEntity multipart(String textName, String text, String imageName, byte[] image) {
		String boundary = "hsp" + System.nanoTime();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] head = ("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + textName + "\"\r\n\r\n" + text + "\r\n--" + boundary
				+ "\r\nContent-Disposition: form-data; name=\"" + imageName + "\"; filename=\"image.png\"\r\nContent-Type: image/png\r\n\r\n").getBytes(StandardCharsets.UTF_8);
		body.write(head, 0, head.length);
		body.write(image, 0, image.length);
		byte[] tail = ("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8);
		body.write(tail, 0, tail.length);
		ByteArrayEntity entity = new ByteArrayEntity(body.toByteArray());
		entity.setContentType("multipart/form-data; boundary=" + boundary);
		return entity;
	}

	static byte[] png(Bitmap image) {
		if (image == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	static byte[] read(String path) {
		try {
			return Files.readAllBytes(new File(path).toPath());
		} catch (Exception e) {
			return null;
		}
	}

	static Map<String, Object> toMap(Object json) {
		Map<String, Object> map = new HashMap<String, Object>();
		if (json instanceof JSONObject) {
			JSONObject object = (JSONObject) json;
			for (Iterator<String> keys = object.keys(); keys.hasNext();) {
				String key = keys.next();
				map.put(key, object.opt(key));
			}
		}
		return map;
	}
}
