package com.pridalio.android.gamebase.base.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.data.AuthCredential;
import com.pridalio.android.gamebase.base.data.AuthProviderConfiguration;

/**
 * An IdP adapter: it signs the user in to one IdP and out of it.
 */
public interface AuthProvider {
    String getProviderName();

    GamebaseException getInitError();

    Object getUserProfile();

    Object getToken();

    Object getUserId();

    boolean isSupported();

    String getAdapterVersion();

    void initialize(Context applicationContext, AuthProviderConfiguration configuration);

    void login(Activity activity, AuthProviderConfiguration configuration, LoginCallback callback);

    void logout2(Activity activity, LogoutCallback callback);

    void withdraw2(Activity activity, WithdrawCallback callback);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    interface LoginCallback {
        /** The IdP's credential, or the error. */
        void onComplete(AuthCredential credential, GamebaseException exception);

        /** The login failed. */
        void onComplete(GamebaseException exception);

        /** The user cancelled (a null intent). */
        void onComplete(Intent intent);
    }

    interface LogoutCallback {
        void onLogout(GamebaseException exception);
    }

    interface WithdrawCallback {
        void onWithdraw(GamebaseException exception);
    }
}
