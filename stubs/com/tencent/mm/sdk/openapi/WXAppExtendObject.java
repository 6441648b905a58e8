// Stand-in for WeChat's legacy SDK: an app invitation.
package com.tencent.mm.sdk.openapi;

public class WXAppExtendObject implements WXMediaMessage.IMediaObject {
    public String extInfo;
}
