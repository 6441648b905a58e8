package com.pridalio.android.gamebase.base.push;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import java.util.List;

public final class PushUtil {
    private PushUtil() {
    }

    /** The app's name. */
    public static String getDefaultTitle(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    /**
     * A push that arrives while the game is in the foreground is not put in the notification tray.
     */
    public static boolean shouldSuppressNotification(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if ((process.pid == Process.myPid() || context.getPackageName().equals(process.processName))
                        && process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return true;
                }
            }
        }
        return false;
    }
}
