package com.milevo.SKQUEST;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;

import com.kakao.KakaoLink;
import com.kakao.kakaolink.lib.KakaoLinkLib;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(KakaoLinkLib.class).setup().get();
    }

    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    /** Waits, bounded, for what a worker thread hands back to the main looper. */
    private Intent nextStartedActivity() throws InterruptedException {
        Intent started = null;
        for (int i = 0; i < 100 && started == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(activity.getApplication()).getNextStartedActivity();
            if (started == null) Thread.sleep(20);
        }
        return started;
    }

    @Test
    public void qqShareFailsWithAToastWithoutQqAndSendsItsBundleWithIt() throws Exception {
        QQLinkLib.Init();
        QQLinkLib.ShareToQQ("Title", "Summary", "", "https://game.example/share");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("QQ is not installed", ShadowToast.getTextOfLatestToast());

        install(Tencent.QQ_PACKAGE);
        QQLinkLib.InviteToQQ("Title", "Summary", "https://game.example/icon.png");
        Intent invite = nextStartedActivity();
        assertEquals(Tencent.QQ_PACKAGE, invite.getPackage());
        assertEquals(6, invite.getIntExtra("req_type", 0));
        assertEquals("https://game.example/icon.png", invite.getStringExtra("imageUrl"));

        QQLinkLib.ShareToQQ("Title", "Summary", null, "https://game.example/share");
        Intent share = nextStartedActivity();
        assertEquals(1, share.getIntExtra("req_type", 0));
        assertEquals("https://game.example/share", share.getStringExtra("targetUrl"));
        assertFalse(share.hasExtra("imageUrl"));
    }

    @Test
    public void weChatShareNeedsWeChatThenSendsToTheChosenScene() throws Exception {
        WeChatLinkLib.Init();
        assertFalse(WeChatLinkLib.CheckIsAvailable());
        WeChatLinkLib.ShareToWeChat("Title", "Text", "", "https://game.example", false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity.getApplication()).getNextStartedActivity());

        install(WXAPIFactory.WECHAT_PACKAGE);
        assertTrue(WeChatLinkLib.CheckIsAvailable());
        WeChatLinkLib.ShareToWeChat("Title", "Text", "", "https://game.example", true);
        Intent timeline = nextStartedActivity();
        assertEquals(WXAPIFactory.WECHAT_PACKAGE, timeline.getPackage());
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, timeline.getIntExtra("scene", -1));
        assertEquals("https://game.example", timeline.getStringExtra("webpageUrl"));
        assertEquals("Title", timeline.getStringExtra("title"));

        WeChatLinkLib.InviteToWeChat("Join", "Text", null);
        Intent invite = nextStartedActivity();
        assertEquals(SendMessageToWX.Req.WXSceneSession, invite.getIntExtra("scene", -1));
        assertEquals("this is ext info", invite.getStringExtra("extInfo"));
        assertTrue(invite.getStringExtra(WXAPIFactory.EXTRA_TRANSACTION).startsWith("appdata"));
    }

    @Test
    public void kakaoTalkMessageCarriesTextImageAndButton() throws Exception {
        KakaoLinkLib.KakaoSendMessage("Play with me", "https://game.example/icon.png", 120, 80, "Play");
        Intent sent = nextStartedActivity();
        assertEquals(KakaoLink.KAKAOTALK_PACKAGE, sent.getPackage());
        Uri message = sent.getData();
        assertEquals("Play with me", message.getQueryParameter("text"));
        assertEquals("80", message.getQueryParameter("height"));
        assertEquals("Play", message.getQueryParameter("button"));
        assertEquals("http://download.example/game", message.getQueryParameter("url"));
    }
}
