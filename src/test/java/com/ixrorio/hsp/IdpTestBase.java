package com.ixrorio.hsp;

import static com.ixrorio.hsp.HSPCoreTest.await;
import static com.ixrorio.hsp.HSPCoreTest.setStatic;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;
import com.ixrorio.hsp.ui.HSPUiLauncher;
import com.ixrorio.hsp.util.PreferenceUtil;
import com.obdano.hsp.auth.twitterlogin.HSPTwitter;

import org.junit.After;
import org.junit.Before;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import servers.HSPServer;
import servers.PushServer;

/** What the IdP login and SNS tests share: the HSP SDK over its server stand-ins, and the waits. */
abstract class IdpTestBase {

    HSPServer server;
    PushServer pushServer;
    Activity activity;
    final List<Object> got = Collections.synchronizedList(new ArrayList<>());

    @Before
    public void setUp() throws Exception {
        server = HSPServer.start();
        pushServer = PushServer.start();
        setStatic(HSPTwitter.class, "instance", null);
        activity = HSPCoreTest.freshSdk();
        UnityPlayer.currentActivity = activity;
        HSPTwitter.twitterLogout();
    }

    @After
    public void tearDown() throws Exception {
        // The SDK UI is one per process: none stays open for the next test.
        HSPUiLauncher.getInstance().closeAllView();
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
        pushServer.stop();
    }

    HSPResult awaitResult() throws InterruptedException {
        await(() -> !got.isEmpty());
        return (HSPResult) got.remove(0);
    }

    static String twitterPref(String name) {
        return PreferenceUtil.getValPreferenceWithPackg("silos.login.twitter." + name);
    }

    static void awaitUnity(String prefix) throws InterruptedException {
        await(() -> UnityPlayer.sentMessages.stream().anyMatch(m -> m.startsWith(prefix)));
    }
}
