/*
 * Registers the login view and OAuth web view URIs, and enters itself into ToastLoginService's idp
 * map under the Twitter name. It owns the static IdpData that HSPTwitter fills with nickname and
 * user id; getIdpData returns that object, and logout clears HSPTwitter's cached token.
 */
package com.obdano.hsp.auth.twitterlogin;

import android.content.Context;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPOAuthProvider;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.auth.OAuthData;
import com.ixrorio.hsp.auth.login.LoginService;
import com.ixrorio.hsp.ui.HSPUiFactory;
import com.ixrorio.hsp.util.Log;
import com.obdano.hsp.auth.twitterlogin.view.TwitterLoginView;
import com.obdano.hsp.auth.twitterlogin.view.TwitterOAuthWebView;
import com.cynebex.hsp.auth.login.IdpLoginServiceAbstract;
import com.cynebex.hsp.auth.login.ToastLoginService;

/** 트위터 로그인을 처리하는 서비스 */
public final class TwitterLoginService extends IdpLoginServiceAbstract {

    private static final String TAG = TwitterLoginService.class.getSimpleName();
    
    public static LoginService.IdpData mTwitterProfileData;

    @Override
    public void initialize(Context context) {
        Log.d(TAG, "initialize");
        Log.d(TAG, "Thread : (" + Thread.currentThread().getName() + ", " + Thread.currentThread().getId() + ")");

        // Display options stored with each URI. The web view also turns off "_usewebclient", and
        // HSPTwitter adds its own "weburl" when launching it.
        final String loginViewParams = "_gnbShow=false&_history=false&_topbarShow=false";
        HSPUiFactory.registerUiUri("auth.login.twitter", TwitterLoginView.class.getName(), loginViewParams);

        final String oauthWebViewParams = "_gnbShow=false&_history=false&_usewebclient=false";
        HSPUiFactory.registerUiUri("auth.login.twitter.oauth.webview", TwitterOAuthWebView.class.getName(), oauthWebViewParams);

        ToastLoginService.mIdpLoginMap.put(HSPOAuthProvider.TWITTER.getName(), this);

        // Created only once, so a second initialize keeps any profile already filled in.
        if (mTwitterProfileData == null ) {
            mTwitterProfileData = new LoginService.IdpData();
            mTwitterProfileData.setResultCode(0);
        }
    }

    @Override
    public LoginService.IdpData getIdpData(String idp, OAuthData oAuthData) {
        Log.d(TAG, "getIdpData : " + mTwitterProfileData);
        return mTwitterProfileData;
    }
    
    @Override
    public String getUserId() {
        Log.d(TAG, "getUserId");
        String memberID;
        // If the profile data is still null before initialize, the lookup throws, and the core
        // member id is returned instead.
        try {
            memberID = (String) mTwitterProfileData.getIdpDataMap().get("user_id");
        } catch (Exception e) {
            memberID = HSPCore.getInstance().getMemberID();
        }

        return memberID;
    }

    @Override
    public HSPResult logout() {
        Log.d(TAG, "TwitterLoginService.logout()");
        HSPTwitter.twitterLogout();
        return HSPResult.getSuccessResult("LOGINSERVICE");
    }
}
