package com.ixrorio.hsp;

import static com.ixrorio.hsp.HSPCoreTest.await;
import static com.ixrorio.hsp.HSPCoreTest.startedUi;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cynebex.hsp.auth.login.ToastLoginService;
import com.ixrorio.hsp.auth.login.HSPSilosService;
import com.cynebex.hsp.auth.login.LoginUtil;
import com.milevo.hsp.deprecated.HspTwitter;
import com.unity3d.player.UnityPlayer;
import com.ixrorio.hsp.ui.HSPUiActivity;
import com.ixrorio.hsp.ui.HSPUiLauncher;
import com.ixrorio.hsp.ui.HSPUiUri;
import com.ixrorio.hsp.util.PreferenceUtil;
import com.obdano.hsp.auth.twitterlogin.HSPTwitter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import servers.TwitterApiServer;

/** The Twitter login (PIN, cached token, verify, logout); Unity's Twitter wrapper (HspTwitter). */
@RunWith(TwitterLoginTest.Runner.class)
public class TwitterLoginTest extends IdpTestBase {
    /**
     * Loads the Apache HTTP classes from httpclient alone: the few of them that android-all also
     * holds would otherwise break signpost's DefaultHttpClient (the OAuth token requests).
     */
    public static class Runner extends RobolectricTestRunner {
        public Runner(Class<?> testClass) throws org.junit.runners.model.InitializationError {
            super(testClass);
        }

        @Override
        protected org.robolectric.internal.bytecode.InstrumentationConfiguration createClassLoaderConfig(org.junit.runners.model.FrameworkMethod method) {
            return new org.robolectric.internal.bytecode.InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                    // The class entry also keeps this sandbox apart: equal configurations share one.
                    .doNotAcquirePackage("org.apache.http").doNotAcquireClass("org.apache.http.conn.ssl.SSLSocketFactory").build();
        }
    }

    TwitterApiServer twitter;

    @Before
    public void startTwitter() throws Exception {
        twitter = TwitterApiServer.start();
    }

    @Test
    public void twitterLoginThroughThePinThenWithTheCachedToken() throws Exception {
        HSPCore core = HSPCore.getInstance();
        core.login(activity, HSPOAuthProvider.TWITTER, (result, playable) -> got.add(result));
        HSPUiActivity ui = startedUi();
        // The request token is fetched, then Twitter's sign-in page shows in the OAuth web view.
        await(() -> HSPUiLauncher.getInstance().getCurrentView() != null
                && "auth.login.twitter.oauth.webview".equals(HSPUiLauncher.getInstance().getCurrentView().getAction()));
        HSPUiUri page = HSPUiLauncher.getInstance().getCurrentView();
        String html;
        try (InputStream in = new URL(page.getParameter("weburl") + "&screen_name=alice").openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        String pin = html.replaceAll("(?s).*<code>(.*)</code>.*", "$1");
        // The page hands the PIN to the view, which closes: access token, then the token login.
        shadowOf(Looper.getMainLooper()).idle();
        Object sns = shadowOf(HSPCoreTest.webViewOf(ui)).getJavascriptInterface("sns");
        // The page's script calls in on the web view's own thread, as WebView's JavaBridge does.
        Thread bridge = new Thread(() -> {
            try {
                sns.getClass().getMethod("getPinCode", String.class).invoke(sns, pin);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        });
        bridge.start();
        bridge.join();
        assertTrue(awaitResult().isSuccess());
        long memberNo = core.getMemberNo();
        assertEquals("twitter", HSPSilosService.getMemberIDType());
        assertEquals("alice", twitterPref("nickname"));
        assertEquals("twitter", PreferenceUtil.getValPreferenceWithPackg("last.login.oauthprovider"));

        // Logged out of HSP, the cached Twitter token logs the same member in without the page.
        core.logout(got::add);
        assertTrue(awaitResult().isSuccess());
        core.login(activity, HSPOAuthProvider.TWITTER, (result, playable) -> got.add(result));
        startedUi();
        assertTrue(awaitResult().isSuccess());
        assertEquals(memberNo, core.getMemberNo());

        // Verifying asks Twitter for the user, then logs in with the token again.
        int requests = twitter.received.size();
        PreferenceUtil.savePreferenceWithPackg("last.login.oauthprovider", "");
        HSPTwitter.getInstance().verifyAuthentication();
        await(() -> "twitter".equals(PreferenceUtil.getValPreferenceWithPackg("last.login.oauthprovider")));
        assertTrue(twitter.received.get(requests).contains("/1.1/account/verify_credentials.json"));
        assertEquals(3, server.received.stream().filter(r -> r.equals("/login/tokenLogin.nhn")).count());
        // The login flow's end closes the SDK UI, before the next login opens it.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();

        // The IdP's logout forgets the cached token.
        assertTrue(ToastLoginService.mIdpLoginMap.get("twitter").logout().isSuccess());
        assertEquals("", twitterPref("accesstoken"));

        // Backing out of Twitter's page cancels the login (HSPCore logs Twitter out on it, 61449).
        core.login(activity, HSPOAuthProvider.TWITTER, (result, playable) -> got.add(result));
        HSPUiActivity again = startedUi();
        await(() -> "auth.login.twitter.oauth.webview".equals(HSPUiLauncher.getInstance().getCurrentView().getAction()));
        shadowOf(Looper.getMainLooper()).idle();
        again.onBackPressed();
        assertEquals(16389, awaitResult().getCode());
        assertEquals("", twitterPref("accesstoken"));
    }

    /** Unity's Twitter calls, each answered to Unity with its values in order. */
    @Test
    public void unityTwitterCalls() throws Exception {
        String[] token = twitter.grant("bob");
        long bob = twitter.users.keySet().stream().filter(id -> twitter.users.get(id).equals("bob")).findFirst().get();
        twitter.grant("carol");
        long carol = bob + 1;
        PreferenceUtil.savePreferenceWithPackg("silos.login.twitter.accesstoken", token[0]);
        PreferenceUtil.savePreferenceWithPackg("silos.login.twitter.accesssecret", token[1]);
        UnityPlayer.sentMessages.clear();
        HspTwitter.hspTwitterCall(0, 1, "false");
        startedUi();
        awaitUnity("HSP.onTwitterLogin(1|0|");

        HspTwitter.hspTwitterCall(3, 2, "false|Level 5 cleared");
        awaitUnity("HSP.onTwitterFeed(2|0|");
        HspTwitter.hspTwitterCall(9, 3, String.valueOf(carol));
        awaitUnity("HSP.onTwitterUserNameLoad(3|0||carol)");
        HspTwitter.hspTwitterCall(10, 4, String.valueOf(bob));
        awaitUnity("HSP.onTwitterFriendListLoad(4|0||" + carol + ")");
        HspTwitter.hspTwitterCall(11, 5, bob + "," + carol);
        awaitUnity("HSP.onTwitterFriendInfosLoad(5|0||" + bob + "," + carol + "|bob,carol|https://pbs.twimg.com/profile_images/" + bob);
        // The screenshot that Unity wrote goes with the text.
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(new java.io.File(activity.getFilesDir(), "twitterScreenShot.png"))) {
            android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        HspTwitter.hspTwitterCall(4, 6, "false|Screenshot");
        awaitUnity("HSP.onTwitterScreenShotFeed(6|0|");
        assertEquals(List.of(bob + ": Level 5 cleared", bob + ": Screenshot+image"), twitter.posts);

        // By UI: the user confirms the post first.
        HspTwitter.hspTwitterCall(6, 8, "false|Asked first");
        shadowOf(Looper.getMainLooper()).idle();
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        awaitUnity("HSP.onTwitterFeedbyUi(8|0|");
        assertEquals(bob + ": Asked first", twitter.posts.get(2));

        HspTwitter.hspTwitterCall(1, 7, "");
        awaitUnity("HSP.onTwitterLogout(7|0|");
        assertEquals("", twitterPref("accesstoken"));
    }

    /** A login of another type than LOGIN (mapping, change) doesn't reuse the cached Twitter token. */
    @Test
    public void twitterMappingAsksTwitterAgain() throws Exception {
        PreferenceUtil.savePreferenceWithPackg("silos.login.twitter.accesstoken", twitter.grant("dave")[0]);
        PreferenceUtil.savePreferenceWithPackg("silos.login.twitter.accesssecret", "s");
        LoginUtil.mLoginTp = LoginUtil.LoginType.MAPPING;
        try {
            HSPTwitter.getInstance().login();
        } finally {
            LoginUtil.mLoginTp = LoginUtil.LoginType.LOGIN;
        }
        assertEquals("", twitterPref("accesstoken"));
        await(() -> HSPUiLauncher.getInstance().getCurrentView() != null);
        assertEquals("auth.login.twitter.oauth.webview", HSPUiLauncher.getInstance().getCurrentView().getAction());
        startedUi();
    }
}
