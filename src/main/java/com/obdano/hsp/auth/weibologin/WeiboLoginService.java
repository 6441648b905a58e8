/*
 * Plugs Weibo into the login service as an identity provider. initialize registers the
 * "auth.login.weibo" route to WeiboLoginView with the _gnbShow, _history and _topbarShow options
 * off. It also adds this service to the provider map under the Weibo name and creates the static
 * profile data the first time. HSPWeiboLoginActivity writes nickname, image URL and user id into
 * that object, and getIdpData returns it as is. getUserId reads its user_id and falls back to the
 * core member id if the lookup throws. logout revokes through weiboLogout and always returns a
 * success result.
 */
package com.obdano.hsp.auth.weibologin;

import android.content.Context;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPOAuthProvider;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.auth.OAuthData;
import com.ixrorio.hsp.auth.login.LoginService;
import com.ixrorio.hsp.ui.HSPUiFactory;
import com.ixrorio.hsp.util.Log;
import com.obdano.hsp.auth.weibologin.view.WeiboLoginView;
import com.cynebex.hsp.auth.login.IdpLoginServiceAbstract;
import com.cynebex.hsp.auth.login.ToastLoginService;

/**
 * Weibo용 로그인 서비스(IDP)
 */
public final class WeiboLoginService extends IdpLoginServiceAbstract {
    private static final String TAG = WeiboLoginService.class.getSimpleName();
    public static LoginService.IdpData mWeiboProfileData = null;

    @Override
    public void initialize(Context context) {
        Log.d(TAG, "initialize");
        HSPUiFactory.registerUiUri("auth.login.weibo", WeiboLoginView.class.getName(), "_gnbShow=false" + "&_history=false" + "&_topbarShow=false");
        ToastLoginService.mIdpLoginMap.put(HSPOAuthProvider.WEIBO.getName(), WeiboLoginService.this);

        // 초기로그인시 리턴 값을 저장하는 메모리 캐시 값을 선언한다.
        if (mWeiboProfileData == null) {
            mWeiboProfileData = new LoginService.IdpData();
            mWeiboProfileData.setResultCode(0);
        }
    }

    @Override
    public LoginService.IdpData getIdpData(String idp, OAuthData oauthData) {
        Log.d(TAG, "getIdpData : " + mWeiboProfileData);
        return mWeiboProfileData;
    }

    @Override
    public String getUserId() {
        Log.d(TAG, "getUserId");
        try{
            return (String)mWeiboProfileData.getIdpDataMap().get("user_id");
        }catch (Exception e) {
            return  HSPCore.getInstance().getMemberID();
        }
    }

    @Override
    public HSPResult logout() {
        Log.d(TAG, "WeiboLoginService.logout()");
        HSPWeiboLoginActivity.weiboLogout();

        return HSPResult.getSuccessResult("LOGINSERVICE");
    }

}
