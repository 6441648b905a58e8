/*
 * Sends a one-time completion report to a reward server and records success in SharedPreferences,
 * so later calls stop early. execute checks permissions and derives a user key from the device
 * account. If Google Play services is available, it fetches the advertising ID first and starts
 * the send in the ID callback; otherwise it sends at once, with the account status marked as not
 * existing. AdJoinCompleteSendTask posts a form body whose inner fields are AES-256 encrypted with
 * the RAP key, retries on IOException, then parses the reply on the main thread and calls the
 * ConfirmAJCHandler. A new execute cancels any task still held.
 */
package com.jalbevel.atom;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.jalbevel.httpclient.HttpPost;
import com.jalbevel.httpclient.HttpUtils;
import com.jalbevel.security.AES256Cipher;

import java.io.IOException;
import java.util.Map;

public class ConfirmAJC {

    private static final String TAG = "com.jalbevel.atom.ConfirmAJC.class";

    /**
     * Preferences file and boolean key that record a successful confirmation; nothing here ever
     * resets the key to false.
     */
    private static final String SP_NAME = "atom_confirm_ajc";
    private static final String SP_KEY_CONFIRMED_AJC = "confirmed_ajc";

    /**
     * mAdvertisingId is sent as an empty string while null; mUserKey is set by execute, and an
     * empty value makes the task fail without posting.
     */
    private String mAdvertisingId;
    private String mUserKey;
    private String mPbId;
    private String mPkgName;
    private String mRapKey;
    /**
     * Handler and task of the latest execute call; the task reads confirmAJCHandler only when it
     * finishes, so a later execute redirects the report to the new handler.
     */
    private ConfirmAJCHandler confirmAJCHandler;
    private AdJoinCompleteSendTask currentTask;
    private Context context;

    /**
     * The package name reported to the server is always this app's own.
     */
    public ConfirmAJC(Context context, String pbId, String rapKey) {
        this.context = context;
        this.mPbId = pbId;
        this.mPkgName = context.getPackageName();
        this.mRapKey = rapKey;
    }

    @Deprecated
    private ConfirmAJC(Context context, String pbId, String rapKey,
                       String pkgName) {
        this.context = context;
        this.mPbId = pbId;
        this.mPkgName = pkgName;
        this.mRapKey = rapKey;
    }

    /**
     * Both INTERNET and GET_ACCOUNTS must be granted; each missing one is logged, and execute then
     * returns without calling the handler.
     */
    private static boolean isAllowedPermission(Context context) {
        final boolean isAllowedInternet;
        final boolean isAllowedGetAccounts;

        isAllowedInternet = context
                .checkCallingOrSelfPermission(Manifest.permission.INTERNET) != PackageManager.PERMISSION_GRANTED ? false
                : true;
        isAllowedGetAccounts = context
                .checkCallingOrSelfPermission(Manifest.permission.GET_ACCOUNTS) != PackageManager.PERMISSION_GRANTED ? false
                : true;

        if (!isAllowedInternet) {
            Log.e(TAG, "Need permission : "
                    + Manifest.permission.INTERNET);
        }

        if (!isAllowedGetAccounts) {
            Log.e(TAG, "Need permission : "
                    + Manifest.permission.GET_ACCOUNTS);
        }

        if (!isAllowedInternet || !isAllowedGetAccounts) {
            return false;
        }

        return true;
    }

    private boolean isAlreadyConfirmedAJC() {
        SharedPreferences sharedPreferences = context
                .getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);

        return sharedPreferences.getBoolean(SP_KEY_CONFIRMED_AJC, false);
    }

    /**
     * Produces pb_id=<id>&data=<cipher>, where the cipher is AES256Cipher.encode, keyed by the RAP
     * key, of package_name, user_key, key_stat and adid joined as a form string. key_stat reads
     * the static Consts.GOOGLE_ACCOUNT_STATUS, so execute sets it before any task runs.
     */
    private String makeRequestParam() throws Exception {
        StringBuffer enData = new StringBuffer();

        enData.append("package_name").append("=").append(mPkgName);
        enData.append("&");
        enData.append("user_key").append("=").append(mUserKey);
        enData.append("&");
        enData.append("key_stat").append("=").append(Consts.GOOGLE_ACCOUNT_STATUS);
        enData.append("&");
        enData.append("adid").append("=").append(mAdvertisingId == null ? "" : mAdvertisingId);

        StringBuffer data = new StringBuffer();
        data.append("pb_id").append("=").append(mPbId);
        data.append("&");
        data.append("data").append("=").append(
                AES256Cipher.encode(enData.toString(), mRapKey));

        return data.toString();
    }

    /**
     * commit writes the flag synchronously; it is called only after the server answers with a
     * SUCCESS code.
     */
    private void setNoMoreRequest() {
        SharedPreferences sharedPreferences = context
                .getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(SP_KEY_CONFIRMED_AJC, true);
        editor.commit();
    }

    /**
     * Returns without calling the handler when a permission is missing or a confirmation is
     * already stored, so callers cannot count on a callback.
     */
    public void execute(final ConfirmAJCHandler handler) {
        if (!isAllowedPermission(context)) {
            return;
        }

        mUserKey = Consts.getUUIDfromAccount(context);

        // With Play services, the advertising ID is read from Consts.ATOM_ADVERTISING_ID and the
        // status is set to success only once AdIDTask reports back; the already-confirmed check
        // also waits until then.
        if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS) {
            AdIDTask adIDTask = new AdIDTask(context);
            adIDTask.setOnIDReceiveListener(new AdIDTask.OnIDReceiveListener() {

                @Override
                public void onReceive() {
                    mAdvertisingId = Consts.ATOM_ADVERTISING_ID;
                    Consts.GOOGLE_ACCOUNT_STATUS = Consts.KEY_STAT_SUCC;
                    if(isAlreadyConfirmedAJC()){
                        Log.d(TAG, "Request is already activated.");
                        return;
                    }

                    // Cancelling the held task keeps the superseded request from reporting to the
                    // handler.
                    if (currentTask != null) {
                        currentTask.cancel(true);
                    }

                    confirmAJCHandler = handler;
                    currentTask = new AdJoinCompleteSendTask();
                    currentTask.execute((Void[]) null);
                }
            });

            adIDTask.execute((Void[]) null);
        } else {
            if(isAlreadyConfirmedAJC()){
                Log.d(TAG, "Request is already activated.");
                return;
            }

            // Without Play services, the status sent is KEY_STAT_NOT_EXIST, and adid is whatever
            // an earlier call stored, or empty if none did.
            Consts.GOOGLE_ACCOUNT_STATUS = Consts.KEY_STAT_NOT_EXIST;
            if (currentTask != null) {
                currentTask.cancel(true);
            }

            confirmAJCHandler = handler;
            currentTask = new AdJoinCompleteSendTask();
            currentTask.execute((Void[]) null);
        }
    }

    /**
     * Performs the post on a background thread and delivers the outcome to the handler on the main
     * thread through onCompleted, onFailed or onError.
     */
    class AdJoinCompleteSendTask extends
            AsyncTask<Void, Void, ConfirmAJC.TaskResult> {

        private void onCompleted() {
            Log.v(TAG, "onCompleted() method is called.");
            if (confirmAJCHandler != null) {
                confirmAJCHandler.onCompleted();
            }
        }

        private void onError(Throwable t) {
            Log.v(TAG, "onError() method is called.");
            if (confirmAJCHandler != null) {
                confirmAJCHandler.onError(t);
            }
        }

        private void onFailed(String result_code, String result_msg) {
            Log.v(TAG, "onFailed() method is called.");
            if (confirmAJCHandler != null) {
                confirmAJCHandler.onFailed(result_code, result_msg);
            }
        }

        @Override
        protected TaskResult doInBackground(Void... params) {

            // A task cancelled before it runs skips building the request and making the post.
            if (isCancelled()) {
                return null;
            }

            final HttpPost httpPost = new HttpPost();

            int retryCount = 0;
            String requestParam = null;
            // An exception from building or encrypting the request becomes the task result, so
            // onPostExecute reports it through onError.
            try {
                requestParam = makeRequestParam();
            } catch (Exception e) {
                Log.e(TAG, "Error occured at makeRequestParam().", e);
                return new TaskResult(e);
            }

            // An empty user key ends the task with a plain Exception instead of a post.
            if(!TextUtils.isEmpty(mUserKey)) {
                // Loops until a post returns, a non-IO exception occurs, or IOExceptions exceed
                // four. Failures 1 to 4 wait 1 s, 3 s, 5 s and 120 s before the next try, so at
                // most five posts are made, and the fifth failure returns its IOException.
                do {
                    try {
                        return new TaskResult(httpPost.execute(
                                "http://reward-api.example:6703/imapp/cmplRewardApp.rap",
                                requestParam));
                    } catch (IOException e) {
                        Log.e(TAG, "IOException occured while send ajc to server.", e);
                        retryCount++;
                        if (retryCount > 4) {
                            return new TaskResult(e);
                        }

                        try {
                            if (retryCount == 1) {
                                Log.d(TAG, "Will be retried after 1 seconds.");
                                Thread.sleep(1000);
                            } else if (retryCount == 2) {
                                Log.d(TAG, "Will be retried after 3 seconds.");
                                Thread.sleep(3 * 1000);
                            } else if (retryCount == 3) {
                                Log.d(TAG, "Will be retried after 5 seconds.");
                                Thread.sleep(5 * 1000);
                            } else if (retryCount == 4) {
                                Log.d(TAG, "Will be retried after 1 minute.");
                                Thread.sleep(60 * 1000 * 2);
                            }
                        } catch (InterruptedException e1) {
                            Log.e(TAG, e.getMessage(), e);
                            return new TaskResult(e);
                        }
                    } catch (Exception e) {
                        Log.e(TAG, e.getMessage(), e);
                        return new TaskResult(e);
                    }
                } while (true);
            }else{
                Log.e(TAG, "No Exist google account!");
                return new TaskResult(new Exception());
            }
        }

        @Override
        protected void onPostExecute(TaskResult taskResult) {
            // doInBackground returns null only when the task was already cancelled, so this check
            // keeps that null result from being read below.
            if (isCancelled()) {
                return;
            }

            if (taskResult.t == null) {
                String responseCode;
                String responseMsg;
                Map<String, String> datas;

                try {
                    datas = HttpUtils.deserializeFormParam(taskResult.response);
                    responseCode = datas.get("response_code");
                    if (Consts.ResponseCode.as(responseCode) == Consts.ResponseCode.SUCCESS) {
                        setNoMoreRequest();
                        onCompleted();
                    } else {
                        responseMsg = datas.get("response_msg");
                        onFailed(responseCode, responseMsg);
                    }
                } catch (Exception e) {
                    onError(e);
                }
            } else {
                onError(taskResult.t);
            }
        }
    }

    /**
     * Holds either a response body or a throwable; a null t is what onPostExecute takes as a
     * successful post.
     */
    private class TaskResult {

        String response;
        Throwable t;

        TaskResult(String response) {
            this.response = response;
        }

        TaskResult(Throwable t) {
            this.t = t;
        }

    }

}
