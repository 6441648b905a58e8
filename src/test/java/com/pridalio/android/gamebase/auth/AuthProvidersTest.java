package com.pridalio.android.gamebase.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.pridalio.android.gamebase.auth.strategy.GBTokenManagerBase;
import com.pridalio.android.gamebase.auth.weibo.WeiboAccessToken;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.auth.AuthProvider;
import com.pridalio.android.gamebase.base.data.AuthCredential;
import com.pridalio.android.gamebase.base.data.AuthProviderConfiguration;
import com.pridalio.android.gamebase.logininfo.LoggedInInfo;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import servers.WeiboApiServer;

/** The Weibo login, logout and withdraw, all IdPs at once, and waiting for the login. */
@RunWith(RobolectricTestRunner.class)
public class AuthProvidersTest {
    private final LinkedBlockingQueue<Object> results = new LinkedBlockingQueue<>();
    private final AuthProviderConfiguration config = new AuthProviderConfiguration("weibo", "cid", "secret", null, new HashMap<>());
    private WeiboApiServer server;
    private Activity activity;
    private AuthProviderManager manager;

    @Before
    public void setUp() throws Exception {
        server = WeiboApiServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = activity;
        manager = new AuthProviderManager(activity.getApplicationContext());
        WeiboAccessToken.tokenCache.clear();
    }

    private Object result(Object value) {
        results.add(value == null ? "ok" : value);
        return null;
    }

    private Object next() throws InterruptedException {
        return results.poll(10, TimeUnit.SECONDS);
    }

    private Object login() throws InterruptedException {
        manager.getProvider(config).login(activity, config, new AuthProvider.LoginCallback() {
            public void onComplete(AuthCredential credential, GamebaseException e) {
                result(credential != null ? credential : e);
            }

            public void onComplete(GamebaseException e) {
                result(e);
            }

            public void onComplete(Intent intent) {
                result("cancelled");
            }
        });
        return next();
    }

    /** A login through a cached token, which the Weibo API refreshes. */
    private String loginWithCache() throws InterruptedException {
        WeiboAccessToken cached = new WeiboAccessToken();
        cached.setAccessToken("old");
        cached.setRefreshToken("rt");
        cached.setUid("u1");
        WeiboAccessToken.tokenCache.save(cached);
        Map<String, ?> params = ((AuthCredential) login()).getParams();
        assertEquals("weibo", params.get("provider_name"));
        assertEquals("u1", ((Map<?, ?>) params.get("extra_params")).get("uid"));
        assertTrue(server.issued.contains(params.get("access_token")));
        assertEquals(params.get("access_token"), WeiboAccessToken.tokenCache.load().getAccessToken());
        return (String) params.get("access_token");
    }

    @Test
    public void weiboLoginRefreshesACachedTokenAndIsNeverGrantedWithout() throws Exception {
        loginWithCache();
        WeiboAccessToken.tokenCache.clear();
        GamebaseException error = (GamebaseException) login();
        assertEquals(3009, error.getCode());
        assertEquals(1, ((GamebaseException) error.getCause()).getCode());
    }

    @Test
    public void logoutAndWithdrawRevokeTheTokenAndClearTheCache() throws Exception {
        String token = loginWithCache();
        manager.getProvider("weibo").logout2(activity, this::result);
        assertEquals("ok", next());
        assertTrue(!server.issued.contains(token));
        assertNull(WeiboAccessToken.tokenCache.load());

        token = loginWithCache();
        manager.getProvider("weibo").withdraw2(activity, this::result);
        assertEquals("ok", next());
        assertTrue(!server.issued.contains(token));
        assertNull(WeiboAccessToken.tokenCache.load());
    }

    @Test
    public void allIdPsAreLoggedOutAndWithdrawnTogether() throws Exception {
        String token = loginWithCache();
        AuthProviderManagerKt.logoutAllIdPs(manager, null, Set.of("weibo", "line"), this::result);
        assertEquals("ok", next());
        assertTrue(!server.issued.contains(token));

        token = loginWithCache();
        AuthProviderManagerKt.withdrawAllIdPs(manager, activity, Set.of("weibo"), this::result);
        assertEquals("ok", next());
        assertTrue(!server.issued.contains(token));
        assertNull(WeiboAccessToken.tokenCache.load());
    }

    static class Tokens extends GBTokenManagerBase {
        void loggedIn(boolean loggedIn) {
            setLoggedIn(loggedIn);
        }

        /** The suspend function by reflection: Kotlin mangles the name of one that returns a Result. */
        Object await(int seconds) throws Exception {
            Method wait = null;
            for (Method m : GBTokenManagerBase.class.getMethods()) {
                wait = m.getName().startsWith("waitAndGetLastLoggedInInfo") ? m : wait;
            }
            Method method = wait;
            return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> {
                try {
                    return method.invoke(this, seconds, c);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            });
        }
    }

    /** A success comes back bare, or boxed when the function suspended. */
    private static boolean succeeded(Object result) {
        return result instanceof LoggedInInfo || result.toString().startsWith("Success(");
    }

    @Test
    public void waitingForLoginSucceedsOnceLoggedIn() throws Exception {
        Tokens tokens = new Tokens();
        assertTrue(tokens.await(1).toString().contains("101"));

        new Thread(() -> {
            try {
                Thread.sleep(300);
            } catch (InterruptedException ignored) {
            }
            tokens.loggedIn(true);
        }).start();
        assertTrue(succeeded(tokens.await(5)));
        assertTrue(succeeded(tokens.await(0)));
    }
}
