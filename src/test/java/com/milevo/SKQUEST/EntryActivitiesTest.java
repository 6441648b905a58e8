package com.milevo.SKQUEST;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.kakao.kakaolink.lib.KakaoLinkLib;
import com.milevo.SKQUEST.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unity3d.player.UnityPlayer;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class EntryActivitiesTest {
    private static final String CUSTOM_ACTION = "com.package.name.CustomAction";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        UnityPlayer.sentMessages.clear();
    }

    private String resolve(Intent intent) {
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        return info.activityInfo.name;
    }

    @Test
    public void deepLinkReturnsToTheGameAndHandsItsQueryToUnity() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("skquest://open?item=12&name=a%20b"));
        assertEquals(EntryActivity.class.getName(), resolve(link));

        ActivityController<EntryActivity> entry = Robolectric.buildActivity(EntryActivity.class, link).setup();
        assertTrue(entry.get().isFinishing());
        Intent back = shadowOf(app).getNextStartedActivity();
        assertEquals(CUSTOM_ACTION, back.getAction());
        assertEquals(KakaoLinkLib.class.getName(), resolve(back));
        entry.destroy();
        assertEquals(Arrays.asList("NativeURIParser.ParseFromNativeJava(item=12&name=a%20b)"), UnityPlayer.sentMessages);

        Robolectric.buildActivity(EntryActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("skquest://open")))
                .setup().destroy();
        assertEquals(1, UnityPlayer.sentMessages.size());
    }

    @Test
    public void weChatCallbackReturnsToTheGameOnAResponseOrAShowRequestAndAlwaysCloses() {
        WXEntryActivity response = Robolectric.buildActivity(WXEntryActivity.class,
                new Intent().putExtra(WXAPIFactory.EXTRA_RESP_ERRCODE, 0)).setup().get();
        assertTrue(response.isFinishing());
        assertEquals(CUSTOM_ACTION, shadowOf(app).getNextStartedActivity().getAction());

        WXEntryActivity show = Robolectric.buildActivity(WXEntryActivity.class,
                new Intent().putExtra(WXAPIFactory.EXTRA_REQ_TYPE, 4)).setup().get();
        assertTrue(show.isFinishing());
        assertEquals(CUSTOM_ACTION, shadowOf(app).getNextStartedActivity().getAction());

        WXEntryActivity other = Robolectric.buildActivity(WXEntryActivity.class,
                new Intent().putExtra(WXAPIFactory.EXTRA_REQ_TYPE, 3)).setup().get();
        assertTrue(other.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(Collections.emptyList(), UnityPlayer.sentMessages);
    }
}
