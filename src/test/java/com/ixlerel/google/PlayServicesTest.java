package com.ixlerel.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.ixlerel.google.services.IsCaptureSupported;
import com.ixlerel.google.services.RecordVideo;
import com.ixlerel.google.services.ShowAchievements;
import com.ixlerel.google.services.ShowLeaderboard;
import com.ixlerel.unitybinder.UnityBinder;
import com.kakao.kakaolink.lib.KakaoLinkLib;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PlayServicesTest {
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        reset(PlayServices.class, "shared", null);
        reset(IsCaptureSupported.class, "is_supported_cache", false);
        PlayServices.client = null;
        Games.sent.clear();
        UnityPlayer.sentMessages.clear();
        activity = Robolectric.buildActivity(KakaoLinkLib.class).setup().get();
    }

    private static void reset(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Play services are missing on this host: a connection attempt fails once the main looper has run. */
    private static void awaitConnectionAttempt() throws InterruptedException {
        for (int i = 0; i < 100 && PlayServices.client.isConnecting(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertFalse(PlayServices.client.isConnecting());
    }

    @Test
    public void jobsWaitForTheConnectionThenRunNewestFirst() {
        UnityBinder.preConnect();
        UnityBinder.unlockAchievement("ach_win");
        PlayServices.getInstance(null).scheduleJob(new Service() {
            @Override
            protected void job(Activity parent, GoogleApiClient client) {
                throw new IllegalStateException("failing job");
            }
        });
        UnityBinder.increaseAchievement("ach_collect", 3);
        UnityBinder.summitScore("lb_score", 1200);
        idle();
        assertFalse(PlayServices.client.isConnected());
        assertTrue(Games.sent.isEmpty());

        PlayServices.getInstance(null).onConnected(null);
        assertEquals(Arrays.asList("submitScore lb_score 1200", "increment ach_collect 3", "unlock ach_win"), Games.sent);

        PlayServices.getInstance(null).onConnected(null);
        assertEquals(3, Games.sent.size());
    }

    @Test
    public void screensStartThroughBridgeActivityWithTheirRequestCodes() {
        UnityBinder.showAchievements();
        UnityBinder.showLeaderboard("lb_score");
        UnityBinder.recordVideo();
        PlayServices.getInstance(null).onConnected(null);

        Intent achievements = shadowOf(activity).getNextStartedActivity();
        Intent leaderboard = shadowOf(activity).getNextStartedActivity();
        Intent video = shadowOf(activity).getNextStartedActivity();
        assertEquals(BridgeActivity.class.getName(), video.getComponent().getClassName());
        assertEquals(RecordVideo.code, video.getIntExtra(BridgeActivity.EXTRA_REQUESTCODE, 0));
        assertEquals(ShowLeaderboard.code, leaderboard.getIntExtra(BridgeActivity.EXTRA_REQUESTCODE, 0));
        Intent board = leaderboard.getParcelableExtra(BridgeActivity.EXTRA_PARCABLE);
        assertEquals(Games.ACTION_SHOW_LEADERBOARD, board.getAction());
        assertEquals("lb_score", board.getStringExtra(Games.EXTRA_LEADERBOARD_ID));
        assertEquals(ShowAchievements.code, achievements.getIntExtra(BridgeActivity.EXTRA_REQUESTCODE, 0));
        assertEquals(Games.ACTION_SHOW_ACHIEVEMENTS,
                ((Intent) achievements.getParcelableExtra(BridgeActivity.EXTRA_PARCABLE)).getAction());
    }

    @Test
    public void captureAvailabilityIsAnsweredToUnity() {
        UnityBinder.isCaptureAvailable("Recorder", "OnAvailable", "OK");
        PlayServices.getInstance(null).onConnected(null);
        idle();
        assertEquals(Arrays.asList("Recorder.OnAvailable(Not available. Its probably already recording.)"),
                UnityPlayer.sentMessages);
    }

    @Test
    public void captureSupportComesFromCacheThenPreferenceThenApi() {
        UnityBinder.isCaptureSupported("Recorder", "OnSupported", "OK");
        PlayServices.getInstance(null).onConnected(null);
        assertEquals("Recorder.OnSupported()", UnityPlayer.sentMessages.get(0));

        String prefName = activity.getString(R.string.LCAndroidNative_google_pref_name);
        activity.getSharedPreferences(prefName, 0).edit()
                .putBoolean("lc_android_native_is_capture_supported", true).commit();
        UnityBinder.isCaptureSupported("Recorder", "OnSupported", "OK");
        PlayServices.getInstance(null).onConnected(null);
        assertEquals("Recorder.OnSupported(OK)", UnityPlayer.sentMessages.get(1));

        activity.getSharedPreferences(prefName, 0).edit().clear().commit();
        UnityBinder.isCaptureSupported("Recorder", "OnSupported", "OK");
        PlayServices.getInstance(null).onConnected(null);
        assertEquals("Recorder.OnSupported(OK)", UnityPlayer.sentMessages.get(2));
    }

    @Test
    public void isWifiAndToastUseTheCurrentActivity() {
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(UnityBinder.isWifi());
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertFalse(UnityBinder.isWifi());

        UnityBinder.toast("Hello");
        assertEquals("Hello", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void connectionResolutionRunsThroughBridgeActivityThenReconnects() throws Exception {
        UnityBinder.preConnect();
        awaitConnectionAttempt();
        PlayServices services = PlayServices.getInstance(null);

        services.onConnectionFailed(new ConnectionResult(ConnectionResult.SERVICE_INVALID));
        assertNull(shadowOf(activity).getNextStartedActivity());

        PendingIntent resolution = PendingIntent.getActivity(activity, 0, new Intent("sign-in"), PendingIntent.FLAG_IMMUTABLE);
        services.onConnectionFailed(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED, resolution));
        Intent bridge = shadowOf(activity).getNextStartedActivity();
        assertEquals(BridgeActivity.class.getName(), bridge.getComponent().getClassName());
        assertEquals(5967, bridge.getIntExtra(BridgeActivity.EXTRA_REQUESTCODE, 0));
        assertEquals(resolution, bridge.getParcelableExtra(BridgeActivity.EXTRA_PARCABLE));

        services.onActivityResultCB(5967, Activity.RESULT_CANCELED, null);
        services.onActivityResultCB(RecordVideo.code, Activity.RESULT_OK, null);
        assertFalse(PlayServices.client.isConnecting());
        services.onActivityResultCB(5967, Activity.RESULT_OK, null);
        assertTrue(PlayServices.client.isConnecting());
    }
}
