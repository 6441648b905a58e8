/*
 * Queries the system about other packages. isInstalled asks PackageManager for the package's info
 * and maps NameNotFoundException to false. isRunning scans the running-process list for a process
 * whose name equals the package name. RewardAppChecker polls isRunning on its background thread.
 */
package com.jalbevel.atom;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;

import java.util.List;

class ProcessUtils {

	private static final String TAG = "com.jalbevel.atom.AppCheck";
	
	static List<RunningAppProcessInfo> getRunningAppProcessInfo(Context context) {
		ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		return am.getRunningAppProcesses();
	}

    /**
     *
     * @param context the application's context.
     * @param packageName 체크할 app의 패키지명
     * @return 지정한 App이 설치되었으면 true를, 아니면 false를 반환
     */
    static boolean isInstalled(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        boolean installed;

        try {
            // The GET_ACTIVITIES flag only chooses what info is filled in; the result itself is
            // discarded, and only whether the call throws matters.
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (NameNotFoundException e) {
            installed = false;
        }

        return installed;
    }

	static boolean isRunning(Context context, String packageName) {
		Log.v(TAG, "isRunning() method is called.");
		
		boolean isRunning = false;
		List<RunningAppProcessInfo> apps = getRunningAppProcessInfo(context);
		
		for (int i = 0; i < apps.size(); i++) {			
			RunningAppProcessInfo ai = apps.get(i);

			// The match is exact on the process name, so a package whose process has another name,
			// such as "com.example.app:remote", does not count as running.
			if (ai.processName.equals(packageName)) {
				isRunning = true;
				break;
			}
		}
		
		Log.v(TAG, "Reward app is running? :" + packageName + ", " + (isRunning ? "RUNNING." : "NOT RUNNING."));
        
        return isRunning;
	}
}
