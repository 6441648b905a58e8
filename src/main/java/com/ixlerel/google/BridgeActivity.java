package com.ixlerel.google;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.Parcelable;

import com.ixlerel.common.Logger;

import np.LicenseGuard;

public class BridgeActivity extends Activity {
    public static final String EXTRA_PARCABLE = "com.ixlerel.parcelable";
    public static final String EXTRA_REQUESTCODE = "com.ixlerel.requestcode";

    /**
     * The parcelable must be an Intent or PendingIntent, the only types onCreate handles.
     */
    public static void startResultActivity(Activity parent, Parcelable parcelable, int requestCode) {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_REQUESTCODE, requestCode);
        intent.putExtra(EXTRA_PARCABLE, parcelable);
        intent.setClass(parent, BridgeActivity.class);

        safedkStartActivity(parent, intent);
    }

    private void doIndent(int requestCode, Intent intent) {
        safedkStartActivityForResult(this, intent, requestCode);
    }

    private void doPendingIndent(int reaquestCode, PendingIntent pendingIntent) {
        try {
            // If sending fails, the trace is printed and no result comes back, so onActivityResult
            // never runs.
            startIntentSenderForResult(pendingIntent.getIntentSender(), reaquestCode, null, 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The license check runs before super.onCreate; on failure the process exits.
        if(!LicenseGuard.verify(this)) {
            System.exit(0);
            finish();
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bridge);

        Logger.log("BridgeActivity onCreate");

        Intent intent = getIntent();

        if (intent == null) {
            Logger.error("(BridgeActivity)intent is null");
            return;
        }

        Parcelable parcelable = intent.getParcelableExtra(EXTRA_PARCABLE);
        // A missing request code reads as 0, which PlayServices does not act on.
        int requestCode = intent.getIntExtra(EXTRA_REQUESTCODE, 0);

        Logger.log("(BridgeActivity) requestcode : " + requestCode);

        if (parcelable instanceof Intent) {
            doIndent(requestCode, (Intent)parcelable);
        }
        else if (parcelable instanceof PendingIntent) {
            doPendingIndent(requestCode, (PendingIntent)parcelable);
        }
        else {
            // Nothing is launched here, so onActivityResult will not finish this activity.
            Logger.error("unknown parceltype");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // getInstance(null) returns the existing singleton; the null provider only matters if none
        // exists yet.
        PlayServices.getInstance(null).onActivityResultCB(requestCode, resultCode, data);
        // Finish after forwarding so the helper activity does not stay on screen.
        finish();
    }

    // Logged wrapper around Activity.startActivity that ignores a null intent.
    public static void safedkStartActivity(Activity activity, Intent intent) {
        com.safedk.android.utils.Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }

    // Logged wrapper around startActivityForResult that ignores a null intent.
    public static void safedkStartActivityForResult(BridgeActivity activity, Intent intent, int requestCode) {
        com.safedk.android.utils.Logger.d("SafeDK-Special|SafeDK: Call> Lcom/ixlerel/google/BridgeActivity;->startActivityForResult(Landroid/content/Intent;I)V");
        if (intent == null) {
            return;
        }
        activity.startActivityForResult(intent, requestCode);
    }
}
