package com.pridalio.android.gamebase.push.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cynovio.android.push.CynoVioPushMessageReceiver;
import com.cynovio.android.push.notification.action.NotificationActionIntent;
import com.cynovio.android.push.notification.action.NotificationActionReceiver;
import com.kakao.kakaolink.lib.KakaoLinkLib;
import com.pridalio.android.gamebase.plugin.communicator.GamebaseEngine;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import servers.PushAnalyticsServer;

/** A push shown by PushFCMListener, and the actions NotificationActionReceiver carries out. */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowNotificationManager notifications =
            shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

    private void inForeground(boolean foreground) {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.processName = app.getPackageName();
        process.importance = foreground ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                : ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
    }

    private Notification push(String... extras) throws Exception {
        Intent intent = new Intent(CynoVioPushMessageReceiver.ACTION_MESSAGE_RECEIVED);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        new PushFCMListener().onReceive(app, intent);
        for (int i = 0; i < 40 && notifications.getNotification(1) == null; i++) {
            Thread.sleep(50);
        }
        return notifications.getNotification(1);
    }

    @Test
    public void aPushIsShownUnlessGamebaseRunsInTheForeground() throws Exception {
        inForeground(false);
        Notification shown = push("body", "", "content", "Come back", "gamebase_push_title_color", "#ff0000",
                "gamebase_push_notification_priority", "1", "sound", "bell.mp3");
        assertEquals("SKQUEST", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Come back", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(1, shown.priority);
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(KakaoLinkLib.class.getName(), tap.getComponent().getClassName());

        app.getSystemService(NotificationManager.class).cancelAll();
        GamebaseEngine.requestAsync("{\"scheme\":\"gamebase://none\",\"handle\":0}");
        inForeground(true);
        assertNull(push("title", "Hello", "body", "World"));
    }

    private Intent action(String type, String messageId) {
        Bundle message = new Bundle();
        message.putString("messageId", messageId);
        return new Intent(NotificationActionIntent.ACTION).putExtra(NotificationActionIntent.EXTRA_ACTION_TYPE, type)
                .putExtra(NotificationActionIntent.EXTRA_MESSAGE, message).putExtra(NotificationActionIntent.EXTRA_NOTIFICATION_ID, 1)
                .putExtra(NotificationActionIntent.EXTRA_LINK, "https://game.example/event");
    }

    @Test
    public void eachActionClosesTheNotificationAndOnlyDismissIsNotAnOpening() throws Exception {
        PushAnalyticsServer analytics = PushAnalyticsServer.start();
        analytics.events.clear();
        NotificationActionReceiver receiver = new NotificationActionReceiver();
        for (String type : new String[] {"OPEN_APP", "OPEN_URL", "REPLY", "DISMISS"}) {
            app.getSystemService(NotificationManager.class).notify(1, new Notification());
            receiver.onReceive(app, action(type, "m-" + type));
            assertEquals(0, notifications.size());
        }
        assertEquals("https://game.example/event", shadowOf(app).getNextStartedActivity().getDataString());
        assertEquals(KakaoLinkLib.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        receiver.onReceive(app, action("SNOOZE", "m-bad"));
        assertNull(shadowOf(app).getNextStartedActivity());
        receiver.onReceive(app, action("OPEN_APP", ""));

        for (int i = 0; i < 100 && analytics.events.size() < 3; i++) {
            Thread.sleep(50);
        }
        Thread.sleep(200);
        assertEquals(3, analytics.events.size());
        for (int i = 0; i < 3; i++) {
            assertEquals("OPENED", analytics.events.get(i).getString("eventType"));
        }
    }
}
