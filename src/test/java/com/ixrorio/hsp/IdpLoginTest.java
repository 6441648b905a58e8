package com.ixrorio.hsp;

import static com.ixrorio.hsp.HSPCoreTest.await;
import static com.ixrorio.hsp.HSPCoreTest.startedUi;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.cynebex.hsp.auth.login.ToastLoginService;
import com.cynebex.hsp.auth.login.GoogleLoginActivity;
import com.ixrorio.hsp.auth.login.HSPLoginService;
import com.ixrorio.hsp.sns.HSPFacebook;
import com.milevo.hsp.deprecated.HspFacebook;
import com.unity3d.player.UnityPlayer;
import com.ixrorio.hsp.ui.HSPUiActivity;
import com.ixrorio.hsp.util.PreferenceUtil;
import com.obdano.hsp.auth.weibologin.HSPWeiboLoginActivity;
import com.obdano.hsp.auth.weibologin.WeiboLoginService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import servers.WeiboApiServer;

/**
 * The Weibo, Google and Facebook logins through HSPCore, the login views and
 * ToastLoginService's IdP map; Unity's Facebook wrapper (HspFacebook).
 */
@RunWith(RobolectricTestRunner.class)
public class IdpLoginTest extends IdpTestBase {

    static void saveWeibo(String token, String refreshToken, long expireTime) {
        PreferenceUtil.savePreferenceWithPackg("silos.login.weibo.accesstoken", token);
        PreferenceUtil.savePreferenceWithPackg("silos.login.weibo.refreshtoken", refreshToken);
        PreferenceUtil.savePreferenceWithPackg("silos.login.weibo.expiretime", String.valueOf(expireTime));
        PreferenceUtil.savePreferenceWithPackg("silos.login.weibo.uid", "5001");
    }

    /** A Weibo login through HSPCore: its view starts the login activity, which runs as Android would start it. */
    HSPResult weiboLogin() throws Exception {
        HSPCore.getInstance().login(activity, HSPOAuthProvider.WEIBO, (result, playable) -> got.add(result));
        startedUi();
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Robolectric.buildActivity(HSPWeiboLoginActivity.class, login).setup();
        return awaitResult();
    }

    @Test
    public void weiboLoginWithAValidAnExpiredAndNoToken() throws Exception {
        WeiboApiServer weibo = WeiboApiServer.start();
        String[] granted = weibo.grant("5001");
        saveWeibo(granted[0], granted[1], System.currentTimeMillis() + 3600_000);
        assertTrue(weiboLogin().isSuccess());
        assertEquals("weibo-5001", WeiboLoginService.mWeiboProfileData.getIdpDataMap().get("nickname"));
        long memberNo = HSPCore.getInstance().getMemberNo();

        // Expired: the refresh token gets a new token, saved with an absolute expiry ahead.
        saveWeibo(granted[0], granted[1], System.currentTimeMillis() - 1000);
        assertTrue(weiboLogin().isSuccess());
        assertEquals(memberNo, HSPCore.getInstance().getMemberNo());
        String refreshed = PreferenceUtil.getValPreferenceWithPackg("silos.login.weibo.accesstoken");
        assertNotEquals(granted[0], refreshed);
        assertTrue(Long.parseLong(PreferenceUtil.getValPreferenceWithPackg("silos.login.weibo.expiretime")) > System.currentTimeMillis());

        // Logout forgets the token and revokes it.
        assertTrue(ToastLoginService.mIdpLoginMap.get("weibo").logout().isSuccess());
        assertEquals("", PreferenceUtil.getValPreferenceWithPackg("silos.login.weibo.accesstoken"));
        await(() -> !weibo.issued.contains(refreshed));

        // No token: the Weibo app's sign-in, which is not there, fails the login.
        assertEquals(16385, weiboLogin().getCode());
    }

    @Test
    public void googleLoginResultsThroughTheViewLogoutAndWithdraw() throws Exception {
        // Play services are unavailable here (9): the sign-in activity finishes with 7107, which the view reports.
        HSPCore.getInstance().login(activity, HSPOAuthProvider.GOOGLE, (result, playable) -> got.add(result));
        HSPUiActivity ui = startedUi();
        Intent signIn = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        GoogleLoginActivity google = Robolectric.buildActivity(GoogleLoginActivity.class, signIn).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(google.isFinishing());
        assertEquals(GoogleLoginActivity.RESULT_CODE_ERROR_GOOGLE_PLAY_SERVICES_UNAVAILABLE, shadowOf(google).getResultCode());
        shadowOf(ui).receiveResult(signIn, shadowOf(google).getResultCode(), shadowOf(google).getResultIntent());
        HSPResult result = awaitResult();
        assertEquals(-2130653182, result.getCode());
        assertEquals(9, result.getDetailCode());

        // The user backs out of Google's sign-in (7103): a cancel.
        HSPLoginService.login(activity, "google", (sender, r, data) -> got.add(r));
        ui = startedUi();
        signIn = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        shadowOf(ui).receiveResult(signIn, GoogleLoginActivity.RESULT_CODE_ERROR_USER_CANCELED, null);
        assertEquals(16389, awaitResult().getCode());

        // Destroyed before it finished, it reports a cancel and signs out in a new activity.
        HSPLoginService.login(activity, "google", (sender, r, data) -> got.add(r));
        startedUi();
        Robolectric.buildActivity(GoogleLoginActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity())
                .create().destroy();
        assertEquals(16389, awaitResult().getCode());
        assertEquals("LOGOUT", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("OperatingState"));
        GoogleLoginActivity.withdraw();
        Intent withdraw = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("WITHDRAW", withdraw.getStringExtra("OperatingState"));
        google = Robolectric.buildActivity(GoogleLoginActivity.class, withdraw).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(google.isFinishing());
    }

    @Test
    public void facebookLoginFailsOrIsCancelled() throws Exception {
        // An installed app is signed (FbLoginUtil logs the key hash); Robolectric's is not.
        android.app.Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new android.content.pm.Signature[] {new android.content.pm.Signature(new byte[] {1, 2, 3})};
        for (boolean cancel : new boolean[] {false, true}) {
            if (cancel) HSPCore.getInstance().login(activity, HSPOAuthProvider.FACEBOOK, (result, playable) -> got.add(result));
            else HSPFacebook.login(true, got::add);
            startedUi();
            android.app.Activity login = Robolectric.buildActivity(com.facebook.LoginActivity.class,
                    shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
            if (cancel) {
                login.onBackPressed();
            } else {
                ((android.view.ViewGroup) login.findViewById(android.R.id.content)).getChildAt(0).performClick();
            }
            // The toast-type login tells the user, and ends when the alert is confirmed.
            shadowOf(Looper.getMainLooper()).idle();
            org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
            HSPResult result = awaitResult();
            assertEquals(cancel ? 16389 : 16385, result.getCode());
            assertEquals(-2130653182, result.getDetailCode());
        }
    }

    /** Unity's Facebook calls; no Facebook session opens here, so the Graph API calls answer 4103. */
    @Test
    public void unityFacebookCalls() throws Exception {
        UnityPlayer.sentMessages.clear();
        HspFacebook.hspFBCall(0, 1, "false");
        awaitUnity("HSP.onCallback(1|4103|");
        HspFacebook.hspFBCall(9, 2, "100001");
        awaitUnity("HSP.onFBUserNameLoad(2|4103|Facebook session is not open|)");
        HspFacebook.hspFBCall(1, 3, "");
        awaitUnity("HSP.onFBLogout(3|0|)");
        // The OAuth data by handle: the app's key and secret from the launching info, no token.
        String handle = HspFacebook.hspFBGet(3, "");
        assertEquals("facebook", HspFacebook.hspFBGet(4, handle));
        assertEquals("facebook-id", HspFacebook.hspFBGet(5, handle));
        assertEquals("facebook-secret", HspFacebook.hspFBGet(6, handle));
        assertEquals("false", HspFacebook.hspFBGet(7, handle));
    }
}
