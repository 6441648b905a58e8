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

    public GoogleLoginView(HSPUiUri uri) {
        super(uri);
        Log.d(TAG, "GoogleLoginView( " + uri + " )");

        Intent intent = new Intent(ResourceUtil.getContext(), GoogleLoginActivity.class);
        // The request code 9003 must match the check in onActivityResult, or the login result is
        // ignored.
        ResourceUtil.getActivity().startActivityForResult(intent, 9003);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult : " + requestCode + " : " + resultCode);
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 9003) {
            int serviceResultCode = 16385;
            int detailCode = 0;
            String detailMessage = "";
            String msg = "";
            switch (resultCode) {
                case 7101:
                    Log.d(TAG, "Google Login Result : RESULT_CODE_SUCCEEDED");
                    // Success returns early, so no login result is set here and the views stay
                    // open.
                    return;
                case 7105:
                    serviceResultCode = 16393;
                    msg = "RESULT_CODE_ERROR_ACTIVITY_DESTROYED";
                    break;
                case 7103:
                    serviceResultCode = 16389;
                    msg = "RESULT_CODE_ERROR_USER_CANCELED";
                    break;
                case 7106:
                    // Connection, Play Services and retry-count failures all report the same
                    // service result code.
                    serviceResultCode = -2130653182;
                    msg = "RESULT_CODE_ERROR_GOOGLE_CONNECTION";
                    break;
                case 7107:
                    serviceResultCode = -2130653182;
                    msg = "RESULT_CODE_ERROR_GOOGLE_PLAY_SERVICES_UNAVAILABLE";
                    break;
                case 7108:
                    serviceResultCode = -2130653182;
                    msg = "RESULT_CODE_ERROR_GOOGLE_CONNECTION_RETRY_COUNT";
                    break;
                // Any other result code keeps the initial service code 16385.
                default:
                    msg = "RESULT_CODE_ERROR_GOOGLE_LOGIN";
            }

            // 실패 처리
            try {
                // A null data intent throws here and is caught, leaving detailCode 0 and
                // detailMessage empty.
                detailCode = data.getIntExtra("detail_code", 0);
                // A missing extra becomes " :: null" in the message.
                detailMessage = " :: " + data.getStringExtra("detail_message");
            } catch (Exception e) {
                Log.w(TAG, "An error from getting intent : " + e.getMessage());
            }
            HSPResult result = HSPResult.getResult("LOGINSERVICE", serviceResultCode, detailCode, msg+detailMessage);
            HSPSilosService.setLoginResult(result);
            closeAllView();
        }
    }
}
