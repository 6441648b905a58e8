/*
 * Launches a Google sign-in activity as soon as the view is built, then turns that activity's
 * result into a login-service result. Success only logs and returns. Any other result code picks a
 * service code and label, adds an optional detail code and message from the returned intent,
 * reports them through HSPSilosService.setLoginResult and closes every view.
 */
package com.cynebex.hsp.auth.login.view;

import android.content.Intent;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.auth.login.HSPSilosService;
import com.ixrorio.hsp.ui.HSPUiUri;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.Log;
import com.cynebex.hsp.auth.login.GoogleLoginActivity;

public class GoogleLoginView extends ToastLoginView {
    private static final String TAG = "GoogleLoginView";

    /**
     * Creating this view has the side effect of starting the sign-in activity, so each instance
     * launches one login attempt.
     */
    public GoogleLoginView(HSPUiUri uri) {
        super(uri);
        Log.d(TAG, "GoogleLoginView( " + uri + " )");

        Intent intent = new Intent(ResourceUtil.getContext(), GoogleLoginActivity.class);
        // The request code must match the check in onActivityResult, or the login result is
        // ignored.
        ResourceUtil.getActivity().startActivityForResult(intent, GoogleLoginActivity.REQUEST_CODE_HSP_GOOGLE_ACTIVITY);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult : " + requestCode + " : " + resultCode);
        // The parent handler runs first for every request code, including ones this view ignores.
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == GoogleLoginActivity.REQUEST_CODE_HSP_GOOGLE_ACTIVITY) {
            // This value is kept only when the default branch handles an unrecognised result code.
            int serviceResultCode = 16385;
            int detailCode = 0;
            String detailMessage = "";
            String msg = "";
            switch (resultCode) {
                case GoogleLoginActivity.RESULT_CODE_SUCCEEDED:
                    Log.d(TAG, "Google Login Result : RESULT_CODE_SUCCEEDED");
                    return;
                case GoogleLoginActivity.RESULT_CODE_ERROR_ACTIVITY_DESTROYED:
                    serviceResultCode = 16393;
                    msg = "RESULT_CODE_ERROR_ACTIVITY_DESTROYED";
                    break;
                case GoogleLoginActivity.RESULT_CODE_ERROR_USER_CANCELED:
                    serviceResultCode = 16389;
                    msg = "RESULT_CODE_ERROR_USER_CANCELED";
                    break;
                case GoogleLoginActivity.RESULT_CODE_ERROR_GOOGLE_CONNECTION:
                    // The three Google connection failures share one service code and differ only
                    // in their label.
                    serviceResultCode = -2130653182;
                    msg = "RESULT_CODE_ERROR_GOOGLE_CONNECTION";
                    break;
                case GoogleLoginActivity.RESULT_CODE_ERROR_GOOGLE_PLAY_SERVICES_UNAVAILABLE:
                    serviceResultCode = -2130653182;
                    msg = "RESULT_CODE_ERROR_GOOGLE_PLAY_SERVICES_UNAVAILABLE";
                    break;
                case GoogleLoginActivity.RESULT_CODE_ERROR_GOOGLE_CONNECTION_RETRY_COUNT:
                    serviceResultCode = -2130653182;
                    msg = "RESULT_CODE_ERROR_GOOGLE_CONNECTION_RETRY_COUNT";
                    break;
                default:
                    msg = "RESULT_CODE_ERROR_GOOGLE_LOGIN";
            }

            // 실패 처리
            try {
                detailCode = data.getIntExtra("detail_code", 0);
                detailMessage = " :: " + data.getStringExtra("detail_message");
            } catch (Exception e) {
                Log.w(TAG, "An error from getting intent : " + e.getMessage());
            }
            HSPResult result = HSPResult.getResult("LOGINSERVICE", serviceResultCode, detailCode, msg+detailMessage);
            HSPSilosService.setLoginResult(result);
            // The result is set before the views close, so it is already stored by the time
            // closing runs.
            closeAllView();
        }
    }
}
