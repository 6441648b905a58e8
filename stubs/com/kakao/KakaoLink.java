// Stand-in for Kakao SDK 1.x, which no registry serves: a message is handed to the KakaoTalk app
// as a kakaolink:// view intent; nothing else is sent.
package com.kakao;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class KakaoLink {
    public static final String KAKAOTALK_PACKAGE = "com.kakao.talk";

    private KakaoLink() {
    }

    public static KakaoLink getKakaoLink(Context context) throws KakaoParameterException {
        if (context == null) {
            throw new KakaoParameterException("context is null");
        }
        return new KakaoLink();
    }

    public KakaoTalkLinkMessageBuilder createKakaoTalkLinkMessageBuilder() {
        return new KakaoTalkLinkMessageBuilder();
    }

    public void sendMessage(String message, Context context) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("kakaolink://send?" + message))
                .setPackage(KAKAOTALK_PACKAGE));
    }
}
