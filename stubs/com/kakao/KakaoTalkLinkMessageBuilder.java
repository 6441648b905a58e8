// Stand-in for Kakao SDK 1.x: builds a KakaoTalk link message as a query string.
package com.kakao;

import android.net.Uri;

public class KakaoTalkLinkMessageBuilder {
    private final Uri.Builder query = new Uri.Builder();

    public KakaoTalkLinkMessageBuilder addText(String text) throws KakaoParameterException {
        if (text == null || text.isEmpty()) {
            throw new KakaoParameterException("text is empty");
        }
        query.appendQueryParameter("text", text);
        return this;
    }

    public KakaoTalkLinkMessageBuilder addImage(String url, int width, int height) throws KakaoParameterException {
        if (url == null || url.isEmpty() || width <= 0 || height <= 0) {
            throw new KakaoParameterException("image needs a url and a size");
        }
        query.appendQueryParameter("image", url).appendQueryParameter("width", String.valueOf(width))
                .appendQueryParameter("height", String.valueOf(height));
        return this;
    }

    public KakaoTalkLinkMessageBuilder addWebButton(String text, String url) throws KakaoParameterException {
        if (text == null || text.isEmpty()) {
            throw new KakaoParameterException("button text is empty");
        }
        query.appendQueryParameter("button", text).appendQueryParameter("url", url);
        return this;
    }

    public String build() throws KakaoParameterException {
        if (query.build().getQueryParameter("text") == null) {
            throw new KakaoParameterException("a message needs text");
        }
        return query.build().getEncodedQuery();
    }
}
