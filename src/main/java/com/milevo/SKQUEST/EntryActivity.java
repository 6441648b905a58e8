/*
 * Forwards the query string of the launching link to a Unity object, then hands off at once to
 * another activity. onResume starts the activity for a custom action and finishes this one, which
 * leads to onDestroy. onDestroy posts the current intent's encoded query to the "NativeURIParser"
 * object on the UI thread. onNewIntent swaps in each later intent, so the newest link's query is
 * the one sent.
 */
package com.milevo.SKQUEST;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

public class EntryActivity extends Activity
{
    private static String TAG = "[EntryActivity]";

    @Override protected void onCreate (Bundle savedInstanceState)
    {
        Log.e(TAG, "onCreate() Called");
        super.onCreate(savedInstanceState);
    }

    @Override protected void onDestroy ()
    {
        Log.e(TAG, "onDestroy() Called");
        super.onDestroy();

        // Each step is checked because the activity may start with no data URI, or with a URI that
        // has no query; in those cases nothing is sent to Unity.
        if(getIntent() != null && getIntent().getData() != null && getIntent().getData().getEncodedQuery() != null)
        {
            //받은 데이터를 Unity로 전송.
            runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    UnityPlayer.UnitySendMessage("NativeURIParser", "ParseFromNativeJava", getIntent().getData().getEncodedQuery()); //this now runs on the UI thread
                }
            });
        }
    }

    //Runtime에 Activity가 발동시킬때 나타난다.
    @Override protected void onNewIntent(Intent intent)
    {
        Log.e(TAG, "onNewIntent() Called");
        super.onNewIntent(intent);
        // Without setIntent, getIntent in onDestroy would still return the first launch intent,
        // and a newer link's query would be lost.
        setIntent(intent);
    }

    //뒤로 가기 무시.
    @Override public void onBackPressed()
    {

    }

    //커스텀 액션 액티비티를 띄우고 종료.
    @Override protected void onResume ()
    {
        Log.e(TAG, "onResume() Called");
        super.onResume();
        // Because finish follows right after startActivity, this activity closes as soon as it
        // resumes, and its onDestroy then sends the query.
        Intent intent = new Intent("com.package.name.CustomAction");
        startActivity(intent);
        finish();
    }
}
