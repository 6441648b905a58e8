package com.pridalio.android.gamebase.base.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import androidx.core.app.NotificationCompat;

import com.pridalio.android.gamebase.base.log.Logger;

import java.io.InputStream;
import java.net.URL;

/**
 * Builds Gamebase's push notification from its fields. Colors are "#RRGGBB" texts, sound and
 * mini icon are names of the app's raw and drawable resources ("default" is the default sound),
 * the priority is NotificationCompat's (-2 to 2). build() fetches the images, so it runs off the
 * main thread.
 */
public class PushNotificationBuilder {
    private static final String TAG = "PushNotificationBuilder";
    private static final String CHANNEL_ID = "gamebase_push";
    private static PushNotificationBuilder instance;

    private final Context context;
    private PendingIntent pendingIntent;
    private Intent contentIntent;

    public String title;
    public String body;
    public String sound;
    public String titleColor;
    public String bodyColor;
    public String backgroundColor;
    public String iconUrl;
    public String miniIconLabel;
    public String miniIconName;
    public String bigPictureUrl;
    public String notificationPriority;

    private PushNotificationBuilder(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized PushNotificationBuilder getInstance(Context context) {
        if (instance == null) {
            instance = new PushNotificationBuilder(context);
        }
        return instance;
    }

    public void reset() {
        pendingIntent = null;
        contentIntent = null;
        title = body = sound = titleColor = bodyColor = backgroundColor = null;
        iconUrl = miniIconLabel = miniIconName = bigPictureUrl = notificationPriority = null;
    }

    /** The tap's intent; contentIntent opens the app when there is none. */
    public void setIntents(PendingIntent pendingIntent, Intent contentIntent) {
        this.pendingIntent = pendingIntent;
        this.contentIntent = contentIntent;
    }

    public Notification build() {
        if (Build.VERSION.SDK_INT >= 26) {
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, PushUtil.getDefaultTitle(context), NotificationManager.IMPORTANCE_DEFAULT));
        }
        int miniIcon = resource(miniIconName, "drawable");
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setContentTitle(colored(title, titleColor))
                .setContentText(colored(body, bodyColor))
                .setSmallIcon(miniIcon != 0 ? miniIcon : context.getApplicationInfo().icon != 0
                        ? context.getApplicationInfo().icon : android.R.drawable.sym_def_app_icon)
                .setSubText(miniIconLabel)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent != null ? pendingIntent : PendingIntent.getActivity(context, 0,
                        contentIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        Integer background = color(backgroundColor);
        if (background != null) {
            builder.setColor(background).setColorized(true);
        }
        try {
            if (notificationPriority != null) {
                builder.setPriority(Integer.parseInt(notificationPriority));
            }
        } catch (NumberFormatException e) {
            Logger.w(TAG, "Priority is no number : " + notificationPriority);
        }
        int soundId = resource(sound, "raw");
        if (soundId != 0) {
            builder.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + soundId));
        } else if (sound != null) {
            builder.setDefaults(Notification.DEFAULT_SOUND);
        }
        Bitmap icon = download(iconUrl);
        if (icon != null) {
            builder.setLargeIcon(icon);
        }
        Bitmap picture = download(bigPictureUrl);
        if (picture != null) {
            builder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(picture));
        }
        return builder.build();
    }

    private int resource(String name, String type) {
        return name == null ? 0 : context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    private static Integer color(String text) {
        try {
            return text == null ? null : Color.parseColor(text);
        } catch (IllegalArgumentException e) {
            Logger.w(TAG, "Not a color : " + text);
            return null;
        }
    }

    private static CharSequence colored(String text, String colorText) {
        Integer color = color(colorText);
        if (text == null || color == null) {
            return text;
        }
        SpannableString spannable = new SpannableString(text);
        spannable.setSpan(new ForegroundColorSpan(color), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    private static Bitmap download(String url) {
        if (url == null) {
            return null;
        }
        try (InputStream in = new URL(url).openStream()) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            Logger.w(TAG, "Failed to fetch " + url + " : " + e);
            return null;
        }
    }
}
