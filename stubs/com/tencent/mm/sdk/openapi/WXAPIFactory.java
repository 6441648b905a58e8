// Stand-in for WeChat's legacy SDK, which no registry serves. A request is handed to the WeChat app
// by an intent carrying its fields; where WeChat is not installed, as on this host, nothing is sent.
// handleIntent reads what WeChat hands back in the same extras: a request type or a response code.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class WXAPIFactory {
    public static final String WECHAT_PACKAGE = "com.tencent.mm";
    public static final String ACTION_SEND = "com.tencent.mm.sdk.SEND";
    public static final String EXTRA_REQ_TYPE = "wx_req_type";
    public static final String EXTRA_RESP_ERRCODE = "wx_resp_errcode";
    public static final String EXTRA_TRANSACTION = "wx_transaction";
    /** The API level of the WeChat version that this stand-in models: timeline sharing included. */
    public static final int SUPPORTED_API = 0x21020001;

    public static IWXAPI createWXAPI(final Context context, final String appId, boolean checkSignature) {
        return new IWXAPI() {
            private String registeredAppId;

            @Override
            public boolean isWXAppInstalled() {
                try {
                    context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            @Override
            public boolean registerApp(String id) {
                if (!isWXAppInstalled()) {
                    return false;
                }
                registeredAppId = id;
                return true;
            }

            @Override
            public int getWXAppSupportAPI() {
                return isWXAppInstalled() ? SUPPORTED_API : 0;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                if (req == null || registeredAppId == null || !isWXAppInstalled()) {
                    return false;
                }
                Bundle extras = new Bundle();
                req.toBundle(extras);
                context.startActivity(new Intent(ACTION_SEND).setPackage(WECHAT_PACKAGE)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("appid", registeredAppId).putExtras(extras));
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null) {
                    return false;
                }
                if (intent.hasExtra(EXTRA_REQ_TYPE)) {
                    final int type = intent.getIntExtra(EXTRA_REQ_TYPE, 0);
                    BaseReq req = new BaseReq() {
                        @Override
                        public int getType() {
                            return type;
                        }
                    };
                    req.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
                    handler.onReq(req);
                    return true;
                }
                if (intent.hasExtra(EXTRA_RESP_ERRCODE)) {
                    BaseResp resp = new BaseResp();
                    resp.errCode = intent.getIntExtra(EXTRA_RESP_ERRCODE, 0);
                    handler.onResp(resp);
                    return true;
                }
                return false;
            }
        };
    }
}
