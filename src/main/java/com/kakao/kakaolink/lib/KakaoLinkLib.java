/*
 * Sends a KakaoTalk link message built from text, an image and a web button, and is called
 * statically from Unity. The activity and KakaoLink client are cached in static fields on the
 * first call and reused afterwards, while the message itself is built and sent on the UI thread.
 */
package com.kakao.kakaolink.lib;

import android.app.Activity;

import com.kakao.KakaoLink;
import com.kakao.KakaoParameterException;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

public class KakaoLinkLib extends UnityPlayerActivity {

    private static Activity currActivity = null;
    private static KakaoLink kakaoLink = null;

    public static void KakaoSendMessage(final String text, final String imgUrl, final int width, final int height, final String linkMessage) {
        // Captures Unity's current activity only once, so later calls keep using this first
        // activity.
        if (currActivity == null) {
            currActivity = UnityPlayer.currentActivity;
        }

        if (kakaoLink == null) {
            try {
                kakaoLink = KakaoLink.getKakaoLink(currActivity);
            } catch (KakaoParameterException e) {
                e.printStackTrace();
                // kakaoLink stays null here, so the next call tries to create it again.
                return;
            }
        }

        currActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    kakaoLink.sendMessage(kakaoLink.createKakaoTalkLinkMessageBuilder().addText(text).addImage(imgUrl, width, height).addWebButton(linkMessage, "http://download.example/game").build(), currActivity);
                } catch (KakaoParameterException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
