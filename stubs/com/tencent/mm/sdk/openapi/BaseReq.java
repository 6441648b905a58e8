// Stand-in for WeChat's legacy SDK: a request between the game and the WeChat app.
package com.tencent.mm.sdk.openapi;

import android.os.Bundle;

public abstract class BaseReq {
    public String transaction;

    public abstract int getType();

    public void toBundle(Bundle bundle) {
        bundle.putInt(WXAPIFactory.EXTRA_REQ_TYPE, getType());
        bundle.putString(WXAPIFactory.EXTRA_TRANSACTION, transaction);
    }
}
