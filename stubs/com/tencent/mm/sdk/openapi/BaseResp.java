// Stand-in for WeChat's legacy SDK: WeChat's answer to a request.
package com.tencent.mm.sdk.openapi;

public class BaseResp {
    public int errCode;
}
