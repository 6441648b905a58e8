package com.pridalio.android.gamebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.SharedPreferences;

import com.pridalio.android.gamebase.plugin.communicator.GamebaseEngine;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import servers.GamebaseGatewayServer;

/** Engine messages through GamebaseEngine, the migration against the gateway stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GamebaseHSPMigrationTest {
    private GamebaseGatewayServer gateway;
    private SharedPreferences hsp;
    private SharedPreferences hspLogin;
    private SharedPreferences gamebase;

    @Before
    public void setUp() throws Exception {
        gateway = GamebaseGatewayServer.start();
        gateway.received.clear();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = activity;
        hsp = activity.getSharedPreferences(activity.getPackageName(), 0);
        hspLogin = activity.getSharedPreferences("hsp_preferences", 0);
        gamebase = activity.getSharedPreferences("com.pridalio.android.gamebase", 0);
    }

    /** Sends an engine message and returns the answer that reaches Unity. */
    static JSONObject request(String scheme, String jsonData) throws Exception {
        UnityPlayer.sentMessages.clear();
        GamebaseEngine.requestAsync(new JSONObject().put("scheme", scheme).put("handle", 7).put("jsonData", jsonData).toString());
        for (int i = 0; i < 200 && UnityPlayer.sentMessages.isEmpty(); i++) {
            Thread.sleep(50);
        }
        String message = UnityPlayer.sentMessages.get(0);
        assertTrue(message.startsWith("GamebaseUnitySDK.OnAsyncEvent("));
        JSONObject answer = new JSONObject(message.substring(message.indexOf('(') + 1, message.length() - 1));
        assertEquals(scheme, answer.getString("scheme"));
        assertEquals(7, answer.getInt("handle"));
        return answer;
    }

    private static JSONObject migrate(String config) throws Exception {
        return request("gamebase://migrate", config);
    }

    @Test
    public void migrateExchangesTheHspTokenSavesTheTermsAndRemovesTheHspDataOnce() throws Exception {
        hspLogin.edit().putString("hsp.autologin.token", "hsp-token").putString("login.oauthprovider", "guest").commit();
        hsp.edit().putString("silos.login.G1.real.guestuuid", "hsp-uuid").commit();

        assertFalse(migrate("{\"hspGameId\":\"G1\",\"gamebaseAppId\":\"app\"}").has("gamebaseError"));
        String token = new JSONObject(gamebase.getString("auth_gamebase_token", "{}")).getString("accessToken");
        assertEquals("guest", gamebase.getString("auth_last_logged_in_idp", null));
        assertEquals(16, gamebase.getString("auth_last_logged_in_user_id", "").length());
        assertEquals("hsp-uuid", gamebase.getString("auth_guest_uuid", null));
        assertEquals("1.0", gamebase.getString("terms_version", null));
        assertTrue(hsp.getAll().isEmpty() && hspLogin.getAll().isEmpty());
        assertEquals(4, gateway.received.size());
        assertEquals("result", gateway.reports.get(gateway.reports.size() - 1).getString("type"));
        // The reports carry the new token only masked.
        assertTrue(gateway.reports.stream().noneMatch(report -> report.toString().contains(token)));

        // Nothing is pending any more: success at once, and no request.
        assertFalse(migrate("{\"hspGameId\":\"G1\",\"gamebaseAppId\":\"app\"}").has("gamebaseError"));
        assertEquals(4, gateway.received.size());

        // Reset makes it pending again.
        assertFalse(request("gamebase://reset", null).has("gamebaseError"));
        assertNull(gamebase.getString("auth_gamebase_token", null));
        migrate("{\"hspGameId\":\"G1\",\"gamebaseAppId\":\"app\"}");
        assertEquals(5, gateway.received.size());
    }

    @Test
    public void aBadConfigurationIsAnsweredWithCode4() throws Exception {
        JSONObject error = new JSONObject(migrate("not json").getString("gamebaseError"));
        assertEquals(4, error.getInt("code"));
    }

    @Test
    public void aFailedExchangeStillChecksTheTermsOfAnHspUser() throws Exception {
        hspLogin.edit().putString("hsp.autologin.token", "").putString("login.oauthprovider", "facebook").commit();
        assertFalse(migrate("{\"hspGameId\":\"G2\",\"gamebaseAppId\":\"app\",\"keepHspData\":true}").has("gamebaseError"));
        assertNull(gamebase.getString("auth_gamebase_token", null));
        assertEquals("1.0", gamebase.getString("terms_version", null));
        assertEquals("facebook", hspLogin.getString("login.oauthprovider", null));
    }

    @Test
    public void anUnreachableGatewayLeavesTheMigrationPending() throws Exception {
        hspLogin.edit().putString("hsp.autologin.token", "t").commit();
        String config = "{\"hspGameId\":\"G3\",\"gamebaseAppId\":\"app\",\"hspLaunchingZone\":\"alpha\",\"gamebaseZoneType\":\"alpha\"}";
        assertEquals(8999, new JSONObject(migrate(config).getString("gamebaseError")).getInt("code"));
        assertEquals("t", hspLogin.getString("hsp.autologin.token", null));
        assertFalse(gamebase.getBoolean("hsp_migration_finished", false));
    }
}
