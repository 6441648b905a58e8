/*
 * Builds a status-bar notification with a custom RemoteViews layout from public fields that
 * callers set before calling build(). build() runs buildResult(), which calls applyTemplate() to
 * make a fresh shared builder and fill the layout, then settingSoundFile(). It then makes either a
 * plain notification or a big-picture one, with the picture from a downloaded URL or a drawable
 * resource, and attaches the layout as the content view. Icon and picture fields hold drawable
 * names resolved at build time, and a name that does not resolve is set back to null.
 * inputContentClear() restores the per-message fields, and getInstance() hands one shared instance
 * to callers.
 */
package com.pridalio.android.analytics.gcm.util;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.RemoteViews;

import com.pridalio.android.analytics.common.utils.ManifestUtil;
import com.pridalio.android.analytics.common.utils.StringUtil;
import com.pridalio.android.analytics.common.utils.Tracer;
import com.pridalio.android.analytics.ui.ResourceUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;

public final class NotificationUtil {
	private static final String TAG = "NotificationUtil";

	/**
	 * Kept next to mPendingIntent, which setNotificationIntent builds from the same intent.
	 */
	private Intent mNotificationIntent;
	private static NotificationUtil mInstance;

	public Context mContext;
	public String mTitle; // 상태바 타이틀
	public String mMessage; // 상태바 메시지
	public int mPackageIcon; // 앱 아이콘 ID

	public PendingIntent mPendingIntent;

	public int mSmallIcon;
	public String mSoundFileNm;

	public String mSubText;
	public long mWhen;
	public RemoteViews mContentView;

	/**
	 * Static, so it is shared by every instance and replaced on each applyTemplate call; two
	 * builds running at once would write to the same builder.
	 */
	public static NotificationCompat.Builder mBuilder;

	public boolean mShowWhen = true;
	public boolean mUseChronometer = false;
	public int customLayout = 0;

	public String mTitleColor = null;
	public String mMessageColor = null;
	public String mLargeIcon_url = null;
	/**
	 * Resource id that applyTemplate puts in the large-icon view; it is also the fallback
	 * status-bar icon and the large icon of the big-picture style.
	 */
	private int mLargeIconId = 0;
	public String mSmall_icon_label = null;
	public String mSmall_icon_url = null;
	public String mBig_picture_url = null;
	public String mBackgoundColor = null;

	/**
	 * Defaults: the title is the app name, the message is empty, a tap opens the app's launch
	 * activity, the sound is "default" and the app icon is the fallback icon.
	 */
	public NotificationUtil(Context context) {
		mContext = context;

		mSmallIcon = 0;
		mTitle = ManifestUtil.getDefaultAppName(context);
		mMessage = "";
		setNotificationIntent(new Intent(mContext.getPackageManager()
				.getLaunchIntentForPackage(mContext.getPackageName())));

		mSoundFileNm = "default";
		mPackageIcon = mContext.getApplicationInfo().icon;

	}

	/**
	 * Wraps the given builder in BigPictureStyle, so the expanded view shows the title, the
	 * picture and the body as summary text, with icon as the large icon.
	 */
	public static Notification build(String title, String body,
			Bitmap bp_img, Bitmap icon, NotificationCompat.Builder context) {
		NotificationCompat.BigPictureStyle bps = new NotificationCompat.BigPictureStyle(context).setBigContentTitle(title)
				.bigPicture(bp_img)
				.bigLargeIcon(icon).setSummaryText(body);
		Notification notification = bps.build();
		return notification;
	}

	public static NotificationUtil getInstance(Context context) {
		if (mInstance == null)
			mInstance = new NotificationUtil(context);

		return mInstance;
	}

	/**
	 * Creates mBuilder, so it has to run before settingSoundFile and the build steps; each call
	 * starts from a new builder, so no builder settings carry over from an earlier build.
	 */
	public void applyTemplate() {

		mBuilder = new NotificationCompat.Builder(mContext);
		mBuilder.setDefaults(Notification.DEFAULT_LIGHTS);

		settingDefaultVibrateAndLed();

		mContentView = new RemoteViews(mContext.getPackageName(),
				ResourceUtil.getResourceId("notification_layout", "layout"));

		// The "#" is added to the field itself, so the value stays prefixed for later builds; a
		// value that does not parse leaves both backgrounds unchanged.
		if (mBackgoundColor != null) {
			try {
				if (!mBackgoundColor.startsWith("#")) {
					mBackgoundColor = "#" + mBackgoundColor;
				}
				final int backgroundcolor = Color.parseColor(mBackgoundColor);
				mContentView.setInt(
						ResourceUtil.getResourceId("notification.icon",
								"id"), "setBackgroundColor", backgroundcolor);
				mContentView.setInt(
						ResourceUtil.getResourceId(
								"notification.background", "id"),
						"setBackgroundColor", backgroundcolor);

			} catch (Exception e) {
			}
		}

		// A name that does not resolve (id 0) falls back to the app icon and clears the field, so
		// later code sees no custom large icon.
		if (mLargeIcon_url != null) {

			final int largeiconRsId = ResourceUtil.getResourceId(
					mLargeIcon_url, "drawable");

			if (largeiconRsId != 0) {
				mContentView.setImageViewResource(ResourceUtil
						.getResourceId("notification.icon", "id"),
						largeiconRsId);
				mLargeIconId = largeiconRsId;
			} else {
				mContentView.setImageViewResource(ResourceUtil
						.getResourceId("notification.icon", "id"),
						mPackageIcon);
				mLargeIconId = mPackageIcon;
				mLargeIcon_url = null;
			}
		} else {
			mLargeIconId = mPackageIcon;
			mContentView.setImageViewResource(
					ResourceUtil.getResourceId("notification.icon",
							"id"), mPackageIcon);
		}

		final int mSmallIconResId = ResourceUtil
				.getResourceId("notification.right_icon", "id");

		// A resolvable small icon is shown in the right-hand view and used as the status-bar icon;
		// otherwise the view is hidden and the large icon id is used. Clearing mSmall_icon_url
		// here also turns off the big picture in buildResult, which needs this field.
		if (mSmall_icon_url != null) {
			final int small_icon = ResourceUtil.getResourceId(
					mSmall_icon_url, "drawable");

			if (small_icon != 0) {
				mContentView.setImageViewResource(mSmallIconResId,
						(small_icon));
				mContentView.setViewVisibility(mSmallIconResId,
						View.VISIBLE);
				mBuilder.setSmallIcon(small_icon);
			} else {
				mBuilder.setSmallIcon(mLargeIconId);
				mContentView.setViewVisibility(mSmallIconResId,
						View.GONE);
				mSmall_icon_url = null;
			}
		} else {
			mBuilder.setSmallIcon(mLargeIconId);
			mContentView.setViewVisibility(mSmallIconResId, View.GONE);
		}

		// Set when the message or the small-icon label is shown; at the end it decides whether
		// line3 is visible.
		boolean bMessage_line = false;

		if (mTitle != null) {
			mBuilder.setContentTitle(mTitle);
			mContentView.setTextViewText(
					ResourceUtil.getResourceId("notification.title", "id"),
					mTitle);
		}

		// Title and message colors are accepted with or without a leading "#". A value that does
		// not parse is ignored.
		if (mTitleColor != null) {
			try {
				mContentView.setTextColor(
						ResourceUtil.getResourceId("notification.title", "id"),
						Color.parseColor(mTitleColor.startsWith("#") ? mTitleColor : "#" + mTitleColor));
			} catch (IllegalArgumentException e) {
			}
		} else {
			// With no title colour, API 21 and later get black text; older versions keep the
			// colour from the layout.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				mContentView.setTextColor(
						ResourceUtil.getResourceId("notification.title", "id"),
						Color.BLACK);
			}
		}

		if (mMessage != null) {
			mBuilder.setContentText(mMessage);
			mContentView.setTextViewText(
					ResourceUtil.getResourceId("notification.text", "id"),
					mMessage);
			bMessage_line = true;

			// A message of 48 or more bytes, as StringUtil counts them, is only logged; it is not
			// cut.
			int messagelimit = 48;
			if (StringUtil.getTextByteLength(mMessage) >= messagelimit) {
				Tracer.debug(TAG, "mMessage length :: " + StringUtil.getTextByteLength(mMessage));
			}
		}

		if (mMessageColor != null) {
			try {
				mContentView.setTextColor(
						ResourceUtil.getResourceId("notification.text", "id"),
						Color.parseColor(mMessageColor.startsWith("#") ? mMessageColor : "#" + mMessageColor));
			} catch (IllegalArgumentException e) {
			}
		} else {

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				mContentView.setTextColor(
						ResourceUtil.getResourceId("notification.text", "id"),
						Color.BLACK);
			}
		}

		if (mSmall_icon_label != null) {
			mContentView.setTextViewText(
					ResourceUtil.getResourceId("notification.info", "id"),
					mSmall_icon_label);
			mContentView.setViewVisibility(
					ResourceUtil.getResourceId("notification.info", "id"),
					View.VISIBLE);
			bMessage_line = true;
		} else {
			mContentView.setViewVisibility(
					ResourceUtil.getResourceId("notification.info", "id"),
					View.GONE);
		}

		// With a sub text, the main text view shows the sub text and the message moves to text2;
		// without one, text2 stays hidden.
		if (mSubText != null) {
			mContentView.setTextViewText(
					ResourceUtil.getResourceId("notification.text", "id"),
					mSubText);

			if (mMessage != null) {
				mContentView.setTextViewText(
						ResourceUtil.getResourceId("notification.text2", "id"),
						mMessage);
				mContentView.setViewVisibility(
						ResourceUtil.getResourceId("notification.text2", "id"),
						View.VISIBLE);

				if (mMessageColor != null) {
					try {
						mContentView.setTextColor(
								ResourceUtil.getResourceId("notification.text2",
										"id"), Color.parseColor(mMessageColor.startsWith("#") ? mMessageColor : "#" + mMessageColor));
					} catch (IllegalArgumentException e) {
					}
				}
			} else {
				mContentView.setViewVisibility(
						ResourceUtil.getResourceId("notification.text2", "id"),
						View.GONE);
			}
		} else {
			mContentView.setViewVisibility(
					ResourceUtil.getResourceId("notification.text2", "id"),
					View.GONE);
		}

		// setting Time
		mWhen = System.currentTimeMillis();
		// mWhen was just set to the current time, so mShowWhen in effect decides whether a time is
		// shown.
		if (mWhen != 0 && mShowWhen) {
			if (mUseChronometer) {
				mContentView.setViewVisibility(
						ResourceUtil.getResourceId("notification.chronometer",
								"id"), View.VISIBLE);
				// Converts wall-clock time to the elapsed-realtime base the chronometer expects:
				// with wall time 1,000,000 and elapsed 5,000, a mWhen equal to now gives base
				// 5,000, so it counts up from zero.
				mContentView.setLong(
						ResourceUtil.getResourceId("notification.chronometer",
								"id"),
						"setBase",
						mWhen
								+ (SystemClock.elapsedRealtime() - System
										.currentTimeMillis()));
				mContentView.setBoolean(
						ResourceUtil.getResourceId("notification.chronometer",
								"id"), "setStarted", true);
			} else {
				mContentView.setViewVisibility(
						ResourceUtil.getResourceId("notification.time", "id"),
						View.VISIBLE);
				mContentView.setLong(
						ResourceUtil.getResourceId("notification.time", "id"),
						"setTime", mWhen);
			}

		} else {
			mContentView.setViewVisibility(
					ResourceUtil.getResourceId("notification.time", "id"),
					View.GONE);
		}

		// Hides line3 when neither the message nor the small-icon label was set.
		mContentView.setViewVisibility(
				ResourceUtil.getResourceId("notification.line3", "id"),
				bMessage_line ? View.VISIBLE : View.GONE);
	}

	/**
	 * The layout is attached after the builder runs, so it replaces the builder's own content view
	 * on the returned notification.
	 */
	public Notification build() {
		Notification notification = buildResult();
		notification.contentView = mContentView;

		return notification;
	}

	public Notification buildResult() {
		Notification notification;

		applyTemplate();
		settingSoundFile();

		mBuilder.setWhen(System.currentTimeMillis());
		mBuilder.setContentIntent(mPendingIntent);

		// Needs both fields; applyTemplate has already nulled mSmall_icon_url if its drawable was
		// missing.
		if (mBig_picture_url != null && mSmall_icon_url != null) {
			try {
				// If decoding fails, the URL is cleared and the plain notification is returned at
				// once.
				mBig_picture_url = URLDecoder.decode(mBig_picture_url, "UTF-8");
			} catch (Exception e) {
				mBig_picture_url = null;
				notification = mBuilder.build();
				return notification;
			}
			if (mBig_picture_url.contains("http://") || mBig_picture_url.contains("https://")) {
				Bitmap bp_bgImage = downloadImgBitmap(mBig_picture_url);

				// A failed download gives a plain notification with no picture.
				if (bp_bgImage == null) {
					notification = mBuilder.build();
				} else {
					Bitmap icon = BitmapFactory.decodeResource(
							mContext.getResources(), mLargeIconId);
					notification = build(mTitle, mMessage, bp_bgImage,
							icon, mBuilder);
				}
			} else {
				final int bp_Img = ResourceUtil.getResourceId(
						mBig_picture_url, "drawable");

				if (bp_Img != 0) {
					Bitmap bp_bgImage = BitmapFactory.decodeResource(
							mContext.getResources(),
							ResourceUtil.getResourceId(mBig_picture_url,
									"drawable"));
					Bitmap icon = BitmapFactory.decodeResource(
							mContext.getResources(), mLargeIconId);
					notification = build(mTitle, mMessage, bp_bgImage,
							icon, mBuilder);

				} else {
					// An unknown drawable name is cleared and the plain notification is used.
					mBig_picture_url = null;
					notification = mBuilder.build();
				}

			}
		} else {
			notification = mBuilder.build();
		}

		return notification;
	}

	/**
	 * Returns null when the URL is malformed, the fetch fails or the stream does not decode; the
	 * stream is closed even if decoding throws.
	 */
	public Bitmap downloadImgBitmap(String url) {
		Bitmap bitmap = null;

		URL Url = null;

		try {
			Url = new URL(url);
			InputStream is = (InputStream) Url.getContent();
			try {
				bitmap = BitmapFactory.decodeStream(is);
			} finally {
				is.close();
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		return bitmap;
	}

	public Intent getNotificationIntent() {
		return mNotificationIntent;
	}
	/*
	 * 커스텀 내용 필드를 기본값으로 되돌림
	 */
	public void inputContentClear(){
		
		// mMessage, mSubText, mShowWhen, mUseChronometer and the pending intent keep their current
		// values.
		mTitleColor = null;
		mMessageColor = null;
		mLargeIcon_url = null;
		mSmall_icon_label = null;
		mSmall_icon_url = null;
		mBig_picture_url = null;
		mBackgoundColor = null;
		mTitle = ManifestUtil.getDefaultAppName(mContext);
		mSoundFileNm = "default";		
	}
	/**
	 * With request code 0 and FLAG_UPDATE_CURRENT, a matching intent reuses the existing
	 * PendingIntent and replaces its extras with the newest ones.
	 */
	public void setNotificationIntent(Intent intent) {
		mPendingIntent = PendingIntent.getActivity(mContext, 0 /*
																 * requestCode
																 */, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		mNotificationIntent = intent;
	}

	public void settingDefaultVibrateAndLed() {
		// Pattern in milliseconds: no delay, vibrate 100, pause 200, vibrate 200.
		mBuilder.setVibrate(new long[] { 0, 100, 200, 200 });
		// Green LED, on for 300 ms and off for 1000 ms.
		mBuilder.setLights(Color.GREEN, 300, 1000);
		mBuilder.setAutoCancel(true);
	}

	/**
	 * A custom sound name lasts for one build only, because it is reset to "default" after use.
	 */
	public void settingSoundFile() {
		if ("default".equalsIgnoreCase(mSoundFileNm)) {
			// setDefaults replaces the DEFAULT_LIGHTS flags set in applyTemplate, so on this path
			// only the sound default applies.
			mBuilder.setDefaults(Notification.DEFAULT_SOUND);
			mBuilder.setSound(Uri.withAppendedPath(
					MediaStore.Audio.Media.INTERNAL_CONTENT_URI, "0"));
		} else {
			int fileNum = ResourceUtil.getResourceId(mSoundFileNm, "raw");

			// 0 means there is no raw resource with that name, so the default sound is used.
			if (fileNum == 0) {
				Tracer.debug(TAG, "no Sound File : " + mSoundFileNm
						+ ", fileNum : " + fileNum);

				mBuilder.setDefaults(Notification.DEFAULT_SOUND);
				mBuilder.setSound(Uri.withAppendedPath(
						MediaStore.Audio.Media.INTERNAL_CONTENT_URI, "0"));
			} else {
				// Points at the raw resource in this package by its numeric id.
				mBuilder.setSound(Uri.parse("android.resource://"
						+ mContext.getPackageName() + "/" + fileNum));
			}

			// 일회성일 경우 default로 바꿈
			mSoundFileNm = "default";
		}
	}

}
