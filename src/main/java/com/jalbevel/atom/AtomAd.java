package com.jalbevel.atom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Atom 오퍼월: 광고 목록 페이지(ATOM_MAIN_URL)를 WebView 로 보여주고, 광고 참여를 AtomService 에 알린다.
 */
public class AtomAd extends Activity {
    private static final String TAG = "com.jalbevel.atom.AtomAd";
    private static final String SP_KEY_RAP_KEY = "rap_key";
    private static final int CALLBACK_AD = 1;

    public static CallbackEvent callbackEvent;

    private static String marketCode;

    /** AID, RAP 키, 마켓을 저장하고 적용한다. */
    static void init(Context context, String aid, Atom.MarketType marketType, String key) {
        context.getSharedPreferences(Consts.SP_NAME, Context.MODE_PRIVATE).edit()
                .putString(Consts.PARAM_AID, aid)
                .putString(SP_KEY_RAP_KEY, key)
                .putString(Consts.PARAM_MRKT_TYPE, marketType.getCode())
                .commit();
        resume(context);
    }

    /** 저장된 설정과 사용자 키를 다시 적용하고 리워드 polling 을 시작한다. */
    static void resume(Context context) {
        SharedPreferences sp = context.getSharedPreferences(Consts.SP_NAME, Context.MODE_PRIVATE);
        Consts.ATOM_AID = sp.getString(Consts.PARAM_AID, null);
        Consts.ATOM_RAP_KEY = sp.getString(SP_KEY_RAP_KEY, null);
        marketCode = sp.getString(Consts.PARAM_MRKT_TYPE, null);
        Consts.ATOM_USER_KEY = Consts.getUUIDfromAccount(context);

        if (Consts.ATOM_AID != null) {
            context.startService(new Intent(context, AtomService.class).setAction(AtomService.ACTION_POLLING));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 프로세스가 다시 시작되었으면 저장된 설정을 먼저 읽는다.
        if (Consts.ATOM_AID == null) {
            resume(this);
        }
        Intent intent = getIntent();
        Consts.DEBUG_YN = intent.getBooleanExtra("debug", false);
        Atom.SexType sexType = (Atom.SexType) intent.getSerializableExtra(Consts.PARAM_SEX_TYPE);
        Atom.AgeType ageType = (Atom.AgeType) intent.getSerializableExtra(Consts.PARAM_AGE_TYPE);

        Uri.Builder url = Uri.parse(Consts.ATOM_MAIN_URL).buildUpon()
                .appendQueryParameter(Consts.PARAM_UID, intent.getStringExtra(Consts.PARAM_UID))
                .appendQueryParameter(Consts.PARAM_AID, Consts.ATOM_AID)
                .appendQueryParameter(Consts.PARAM_USER_KEY, Consts.ATOM_USER_KEY)
                .appendQueryParameter(Consts.PARAM_SEX_TYPE, sexType == null ? "" : sexType.getCode())
                .appendQueryParameter(Consts.PARAM_AGE_TYPE, ageType == null ? "" : ageType.getCode())
                .appendQueryParameter(Consts.PARAM_MRKT_TYPE, marketCode)
                .appendQueryParameter(Consts.PARAM_LIB_VERSION, Atom.VERSION)
                .appendQueryParameter(Consts.PARAM_DEBUG, String.valueOf(Consts.DEBUG_YN));
        if (intent.getStringExtra(Consts.PARAM_PID) != null) {
            url.appendQueryParameter(Consts.PARAM_PID, intent.getStringExtra(Consts.PARAM_PID));
        }

        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String link) {
                onAdJoin(Uri.parse(link));
                return false;
            }
        });
        setContentView(webView);
        Log.d(TAG, "offerwall : " + url);
        webView.loadUrl(url.build().toString());
    }

    @Override
    protected void onResume() {
        super.onResume();
        resume(this);
    }

    /** 광고 참여 링크(package_name, rid)면 AtomService 에 참여를 알리고 콜백으로 전달한다. */
    private void onAdJoin(Uri link) {
        String packageName = link.getQueryParameter(Consts.PARAM_PKG_NAME);
        String rid = link.getQueryParameter(Consts.PARAM_RID);
        if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(rid)) {
            return;
        }
        String type = link.getQueryParameter(Consts.PARAM_AD_JOIN_TYPE);
        startService(new Intent(this, AtomService.class).setAction(AtomService.ACTION_AD_JOIN)
                .putExtra(AtomService.EXTRA_KEY_PACKAGE_NAME, packageName)
                .putExtra(AtomService.EXTRA_KEY_RID, rid)
                .putExtra(AtomService.EXTRA_KEY_AD_JOIN_TYPE,
                        type == null ? Consts.REWARD_APP_TYPE_INSTALL : Integer.parseInt(type))
                .putExtra(AtomService.EXTRA_KEY_AD_JOIN_TIME, System.currentTimeMillis()));

        if (callbackEvent != null) {
            callbackEvent.callbackMethod(CALLBACK_AD, link.getEncodedQuery());
        }
    }
}
