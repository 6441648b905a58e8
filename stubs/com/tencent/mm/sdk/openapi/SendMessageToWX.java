// Stand-in for WeChat's legacy SDK: the request that shares a message to a chat or the timeline.
package com.tencent.mm.sdk.openapi;

import android.os.Bundle;

public class SendMessageToWX {
    public static class Req extends BaseReq {
        public static final int WXSceneSession = 0;
        public static final int WXSceneTimeline = 1;

        public WXMediaMessage message;
        public int scene;

        @Override
        public int getType() {
            return 2;
        }

        @Override
        public void toBundle(Bundle bundle) {
            super.toBundle(bundle);
            bundle.putInt("scene", scene);
            bundle.putString("title", message.title);
            bundle.putString("description", message.description);
            bundle.putByteArray("thumbData", message.thumbData);
            if (message.mediaObject instanceof WXWebpageObject) {
                bundle.putString("webpageUrl", ((WXWebpageObject) message.mediaObject).webpageUrl);
            } else if (message.mediaObject instanceof WXAppExtendObject) {
                bundle.putString("extInfo", ((WXAppExtendObject) message.mediaObject).extInfo);
            }
        }
    }
}
