package com.milevo.SKQUEST;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

public class Util {

    /**
     * Shows the message as a toast on the activity's UI thread and logs it; type "e" logs it as an
     * error, any other type as debug.
     */
    public static void toastMessage(final Activity activity, final String message, String type) {
        if ("e".equals(type)) {
            Log.e(ConstantsQQ.TAG, message);
        } else {
            Log.d(ConstantsQQ.TAG, message);
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
