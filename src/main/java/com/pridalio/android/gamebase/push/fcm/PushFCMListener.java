/*
 * Turns incoming push messages that carry a data payload into a local notification. onNotification
 * reads title, body, sound and optional styling values from the payload through getString, which
 * also writes defaults back into that map. It builds a launch PendingIntent for the app and a
 * second one from the inherited getNotificationServiceIntent. Unless Gamebase is running and
 * PushUtil asks for suppression, it then fills the PushNotificationBuilder on a new thread and
 * posts the result under a fixed ID, replacing the previous notification.
 */
package com.pridalio.android.gamebase.push.fcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.cynovio.android.push.CynoVioPushMessageReceiver;
import com.cynovio.android.push.message.CynoVioPushMessage;
import com.cynovio.android.push.message.CynoVioRemoteMessage;
import com.pridalio.android.gamebase.base.GamebaseState;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.base.push.PushNotificationBuilder;
import com.pridalio.android.gamebase.base.push.PushUtil;

import java.util.Map;
import java.util.Set;

public class PushFCMListener extends CynoVioPushMessageReceiver {
    private static final String TAG = "PushFCMListener";

    /**
     * These are payload keys for the optional styling values, and each is applied to the builder
     * only when the payload gives a non-empty value.
     */
    private static final String KEY_NOTIFICATION_PRIORITY = "gamebase_push_notification_priority";
    private static final String KEY_MINI_ICON_LABEL = "gamebase_push_mini_icon_label";
    private static final String KEY_MINI_ICON_NAME = "gamebase_push_mini_icon_name";
    private static final String KEY_TITLE_COLOR = "gamebase_push_title_color";
    private static final String KEY_BODY_COLOR = "gamebase_push_body_color";
    private static final String KEY_BG_COLOR = "gamebase_push_bg_color";
    private static final String KEY_ICON_URL = "gamebase_push_icon_url";
    private static final String KEY_BIG_PICTURE_URL = "gamebase_push_big_picture_url";

    /**
     * Default notification ID.
     * <p>
     * notification ID는 고정값을 사용하도록 한다. (ID: 1)
     */
    private static final int NOTIFICATION_ID = 1;

    /**
     * Returns the payload value when it is non-empty, and value otherwise. A missing key is also
     * written into data with the default as its value, while an empty entry is left as is. With
     * default "App", {} becomes {title=App} and {title=} keeps its empty entry, and both calls
     * return "App".
     */
    private static String getString(final String key, final String value, final Map<String, String> data) {
        final String valueInData = data.get(key);
        if (valueInData != null) {
            return TextUtils.isEmpty(valueInData) ? value : valueInData;
        } else {
            data.put(key, value);
            return value;
        }
    }

    @Override
    public void onMessageReceived(final Context context, final CynoVioRemoteMessage remoteMessage) {
        Logger.d(TAG, "onMessageReceived()" + remoteMessage.toString());
        CynoVioPushMessage pushMessage = remoteMessage.getMessage();
        // Check if message contains a data payload.
        if (pushMessage.getExtras().size() > 0) {
            Logger.d(TAG, "Message data payload: " + pushMessage.getExtras());
            // Only a message with at least one data entry produces a notification; the body is
            // merely logged.
            onNotification(context, remoteMessage);
        }

        if (remoteMessage.getMessage().getBody() != null) {
            Logger.d(TAG, "Message Notification Body: " + remoteMessage.getMessage().getBody());
        }
    }

    protected void onNotification(final Context context, final CynoVioRemoteMessage remoteMessage) {
        String sound = null;
        final Map<String, String> data = remoteMessage.getMessage().getExtras();
        Logger.d(TAG, "onNotification : data : " + data);
        Logger.i(TAG, "FCM_TYPE");
        // The text is read from body first, and from content only when body is missing or empty.
        // The title falls back to PushUtil's default title.
        String content = getString("body", "", data);
        String title = getString("title", PushUtil.getDefaultTitle(context), data);
        if (TextUtils.isEmpty(content)) {
            content = getString("content", "", data);
        }
        final String titleColor = getString(KEY_TITLE_COLOR, null, data);
        final String bodyColor = getString(KEY_BODY_COLOR, null, data);
        final String bgColor = getString(KEY_BG_COLOR, null, data);
        final String iconUrl = getString(KEY_ICON_URL, null, data);
        final String miniIconLabel = getString(KEY_MINI_ICON_LABEL, null, data);
        final String miniIconName = getString(KEY_MINI_ICON_NAME, null, data);
        final String bigPictureUrl = getString(KEY_BIG_PICTURE_URL, null, data);
        final String notificationPriority = getString(KEY_NOTIFICATION_PRIORITY, null, data);

        try {
            // host 앱에서 별도 설정하지 않아도 fallback audio 사용
            sound = getString("sound", "", data);
            // An absent or empty sound is replaced by "default", both in the local variable and in
            // the payload map.
            if (TextUtils.isEmpty(sound)) {
                data.put("sound", "default");
                sound = "default";
            }
            Logger.i(TAG, "sound File name : " + sound);
        } catch (Exception e) {
            if (TextUtils.isEmpty(sound)) {
                data.put("sound", "default");
                sound = "default";
            }
            Logger.i(TAG, "sound File name : " + sound);
        }

        Bundle bundle = new Bundle();
        try {
            Set<String> names = data.keySet();
            for (String name : names) {
                if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(data.get(name))) {
                    bundle.putString(name, data.get(name));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.w(TAG, "Unexpected exception : " + e.getMessage());
        }

        // The content intent is a copy of the app's own launch intent, so the flags added below do
        // not alter mainIntent.
        Intent mainIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Intent contentIntent = new Intent(mainIntent);

        int intentFlag = PendingIntent.FLAG_UPDATE_CURRENT;
        // SDK_INT > 30 means API 31 and later, where a PendingIntent must declare its mutability,
        // so FLAG_IMMUTABLE is added there; older versions get FLAG_UPDATE_CURRENT alone.
        if (Build.VERSION.SDK_INT > 30) {
            intentFlag |= PendingIntent.FLAG_IMMUTABLE;
        }

        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, contentIntent, intentFlag);
        PendingIntent notificationServiceActivity = getNotificationServiceIntent(context, remoteMessage, pendingIntent);

        // The notification is skipped only when Gamebase is running and PushUtil also reports that
        // it should be suppressed; in every other case it is shown.
        if (!GamebaseState.isRunning() || !PushUtil.shouldSuppressNotification(context)) {
            Logger.d(TAG, "Set NotificationManager.");
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            contentIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
                    Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

            // The builder from getInstance is reset and filled under its own lock, so no values
            // from an earlier fill carry over.
            PushNotificationBuilder builder = PushNotificationBuilder.getInstance(context);

            try {
                // Strips the file extension, so "alert.mp3" becomes "alert". For "default" or any
                // name without a dot, indexOf gives -1, substring throws, and the empty catch
                // keeps the name unchanged.
                sound = sound.substring(0, sound.indexOf("."));
            } catch (Exception e) {
            }

            // These effectively final copies let the lambda capture the values, because content
            // and sound were reassigned above.
            final String body = content;
            final String soundName = sound;

            // Any earlier notification is cancelled before the new one is posted under the fixed
            // ID. The builder is filled and build() runs on a new thread rather than the receiving
            // one, holding the builder's lock for the whole fill and build.
            new Thread(() -> {
                synchronized (builder) {
                    // reset runs before the fill. Each optional field below is then set only for a
                    // non-empty value and is otherwise left as reset gave it.
                    builder.reset();
                    builder.setIntents(notificationServiceActivity, contentIntent);

                    builder.title = title;
                    builder.body = body;

                    builder.sound = soundName;

                    if (!TextUtils.isEmpty(titleColor))
                        builder.titleColor = titleColor;

                    if (!TextUtils.isEmpty(bodyColor))
                        builder.bodyColor = bodyColor;

                    if (!TextUtils.isEmpty(bgColor))
                        builder.backgroundColor = bgColor;

                    if (!TextUtils.isEmpty(iconUrl))
                        builder.iconUrl = iconUrl;

                    if (!TextUtils.isEmpty(miniIconLabel))
                        builder.miniIconLabel = miniIconLabel;

                    if (!TextUtils.isEmpty(miniIconName))
                        builder.miniIconName = miniIconName;

                    if (!TextUtils.isEmpty(bigPictureUrl))
                        builder.bigPictureUrl = bigPictureUrl;

                    if (!TextUtils.isEmpty(notificationPriority))
                        builder.notificationPriority = notificationPriority;

                    notificationManager.cancel(NOTIFICATION_ID);
                    Logger.d(TAG, "start Notification");
                    Notification notification = builder.build();
                    Logger.d(TAG, "end  Notification");
                    // Because the ID is fixed, a newer push always takes the place of the
                    // notification posted by the one before it.
                    notificationManager.notify(NOTIFICATION_ID, notification);
                }
            }).start();
        }
    }
}
