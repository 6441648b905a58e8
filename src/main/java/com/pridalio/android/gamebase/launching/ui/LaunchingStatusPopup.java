/*
 * Turns a launching status into UI and then signals the caller through a single Callback.
 * handleLaunchingInfo picks one branch per status code: finish at once, show a toast and finish,
 * or show an alert whose buttons lead to the callback, a store launch, a maintenance detail
 * screen, a web view, or closing the app's activities. Every popup reads its localized texts from
 * the current GamebaseLanguage when it is shown. The two launcher helpers are started with request
 * codes, and the host must forward its onActivityResult to this same instance so those helpers
 * receive the results of what they started. The recommended-update dialog reopens itself after the
 * store closes, so its callback fires only when the user picks "later".
 */
package com.pridalio.android.gamebase.launching.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.core.app.ActivityCompat;

import com.pridalio.android.gamebase.Gamebase;
import com.pridalio.android.gamebase.GamebaseLanguage;
import com.pridalio.android.gamebase.GamebaseSystemInfo;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.base.util.StringUtil;
import com.pridalio.android.gamebase.base.ui.SimpleAlertDialog;
import com.pridalio.android.gamebase.base.ui.SimpleToast;
import com.pridalio.android.gamebase.error.data.UpdateInfo;
import com.pridalio.android.gamebase.LaunchingStatusCodes;
import com.pridalio.android.gamebase.launching.data.LaunchingInfo;
import com.pridalio.android.gamebase.launching.data.LaunchingMaintenanceInfo;
import com.pridalio.android.gamebase.launching.data.LaunchingStatus;

/**
 * A class for displaying popups that suit the status of launching information.
 */
public final class LaunchingStatusPopup {

    /**
     * Request codes passed with each external launch; the two values differ so results of the
     * store launch and the maintenance launch reach onActivityResult with distinct codes.
     */
    public static final int REQUEST_CODE_STORE_URL   = 38291;
    public static final int REQUEST_CODE_MAINTENANCE = 38292;

    private static final String TAG = "LaunchingStatusPopup";

    /**
     * Shared by the recommended and the required update flows, which both launch with
     * REQUEST_CODE_STORE_URL.
     */
    private final ExternalLauncher storeLauncher;
    /**
     * Used only for the maintenance detail screen.
     */
    private final ResultHandler resultHandler;

    /**
     * A callback that is called when the popup closes.
     */
    public interface Callback {

        /**
         * Called when the popup closes.
         */
        void onComplete();
    }

    /**
     * A constructor of the LaunchingStatusPopup.
     */
    public LaunchingStatusPopup() {
        // Each instance owns its own helpers, so activity results must be forwarded to the same
        // instance that opened the popup.
        storeLauncher = new ExternalLauncher();
        resultHandler = new ResultHandler();
    }

    /**
     * Handles the processing logic that open the popup to suit the type of given launching information.
     *
     * @param activity The activity to open a popup.
     * @param info A target launching information.
     * @param callback A callback that is called when job is completed.
     */
    public void handleLaunchingInfo(final Activity activity, final LaunchingInfo info, final Callback callback) {
        // info and its status are dereferenced without checks, so both must be non-null.
        final LaunchingStatus status = info.getStatus();
        final int code = status.getCode();

        // For example, code 202 shows a toast and completes without waiting, while 300 builds an
        // UpdateInfo from the message, market URL and force-update detail URL. Any code not listed
        // here falls to the default branch.
        switch (code) {
            case 200:
            case 203:
            case 204:
                // Complete if status code is success
                callback.onComplete();
                break;
            case 500:
                showCommonErrorPopup(activity, status, "INTERNAL_SERVER_ERROR", callback);
                break;
            case 201:
                showUpdateRecommendedPopup(activity, status.getMessage(), info.getMarketUrl(), callback);
                break;
            case 303:
            case 304:
                showServiceCheckPopup(activity, status, info.getMaintenanceInfo(), callback);
                break;
            case 301:
                showBlockedUserPopup(activity, status, callback);
                break;
            case 300: {
                UpdateInfo updateInfo = UpdateInfo.from(
                        status.getMessage(), info.getMarketUrl(), info.getForceUpdateDetailUrl()
                );
                showUpdateRequiredPopup(activity, updateInfo, RequiredUpdatePopupType.REQUIRED_UPDATE, callback);
                break;
            }
            case 202:
            case 205:
                // The toast does not block, so the callback runs right away while the toast is
                // still visible.
                SimpleToast.showToast(activity, status.getMessage(), 1);
                callback.onComplete();
                break;
            case 302:
                showServiceClosedPopup(activity, status, callback);
                break;
            default: {
                // An unlisted code either proceeds silently or gets the generic error popup. For
                // example, 999 with canProceed false yields the title "<error label> : Unknown
                // status code (999)".
                if(LaunchingStatusCodes.canProceed(code)) {
                    callback.onComplete();
                } else {
                    showCommonErrorPopup(activity, status, "Unknown status code", callback);
                }
                break;
            }
        }

    }

    private void showCommonErrorPopup(
            final Activity activity, final LaunchingStatus status,
            final String alertTitleMessage, final Callback callback) {

        GamebaseLanguage i18nString = GamebaseSystemInfo.getInstance().getGamebaseLanguage();

        String closeButtonName = i18nString.getLocalizedStringValue(
                "common_ok_button");
        String errorAlertTitle = i18nString.getLocalizedStringValue(
                "common_error_label");

        // For code 500 with message "db down", the title becomes "<error label> :
        // INTERNAL_SERVER_ERROR (500)" and the body becomes "INTERNAL_SERVER_ERROR (500) : db
        // down". A null or empty message leaves the body without the suffix.
        String alertMessage = alertTitleMessage + " (" + status.getCode() + ")";
        // The title is extended before the server message is appended, so the title never contains
        // that message.
        errorAlertTitle += " : " + alertMessage;
        alertMessage += StringUtil.isNullOrEmpty(status.getMessage()) ? "" : " : " + status.getMessage();

        Logger.d(TAG, "showCommonErrorPopup(" + alertMessage + ")");
        showAlert(activity, errorAlertTitle, alertMessage, closeButtonName, callback);
    }

    private void showBlockedUserPopup(final Activity activity, final LaunchingStatus status, final Callback callback) {
        GamebaseLanguage i18nString = GamebaseSystemInfo.getInstance().getGamebaseLanguage();

        String title = i18nString.getLocalizedStringValue("launching_blocked_user_title");
        String closeButtonName = i18nString.getLocalizedStringValue("common_close_button");

        String message = status.getMessage();
        Logger.d(TAG, "showBlockedUserPopup(" + message + ")");

        showAlert(activity, title, message, closeButtonName, callback);
    }

    private void showServiceClosedPopup(final Activity activity, final LaunchingStatus status, final Callback callback) {
        GamebaseLanguage i18nString = GamebaseSystemInfo.getInstance().getGamebaseLanguage();

        String title = i18nString.getLocalizedStringValue("launching_service_closed_title");
        String closeButtonName = i18nString.getLocalizedStringValue("common_close_button");

        String message = status.getMessage();
        Logger.d(TAG, "showServiceClosedPopup(" + message + ")");

        // The caller's callback runs first, then finishAffinity finishes this activity and the
        // ones below it in the same task that share its affinity.
        showAlert(activity, title, message, closeButtonName, new Callback() {
            @Override
            public void onComplete() {
                callback.onComplete();
                ActivityCompat.finishAffinity(activity);
            }
        });
    }

    private void showServiceCheckPopup(
            final Activity activity, final LaunchingStatus status,
            final LaunchingMaintenanceInfo maintenanceInfo, final Callback callback) {

        GamebaseLanguage i18nString = GamebaseSystemInfo.getInstance().getGamebaseLanguage();

        String title = i18nString.getLocalizedStringValue("launching_maintenance_title");
        // The only button is labelled "show detail", so closing this alert leads to the
        // maintenance screen rather than completing.
        String closeButtonName = i18nString.getLocalizedStringValue("common_show_detail_button");

        final String message = status.getMessage();
        Logger.d(TAG, "showServiceCheckPopup(" + message + ")");

        showAlert(activity, title, message, closeButtonName, new Callback() {
            @Override
            public void onComplete() {
                // Completion is deferred: the caller's callback is handed on to the maintenance
                // screen instead of being called here.
                showMaintenanceDetail(activity, message, maintenanceInfo, callback);
            }
        });
    }

    private void showMaintenanceDetail(
            final Activity activity, final String message, final LaunchingMaintenanceInfo maintenanceInfo,
            final Callback callback) {

        // The method reference adapts Callback to the listener type resultHandler expects. The
        // request code ties the later activity result to this launch.
        resultHandler.launchMaintenance(activity,
                message, maintenanceInfo,
                callback::onComplete,
                REQUEST_CODE_MAINTENANCE
        );
    }

    private void postUpdateRecommendedPopup(
            final Activity activity, final String marketUrl, final String message,
            final Callback callback) {

        // Posting to the main looper re-shows the dialog on the UI thread after the current close
        // handling has returned.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                // showUpdatePopupWithMarketUrl only reorders arguments, so the cycle is: dialog,
                // "update now", store, close, dialog again. It repeats until "later" is chosen.
                LaunchingStatusPopup.this.showUpdatePopupWithMarketUrl(activity,
                        marketUrl, message, callback);
            }
        });
    }

    private void showUpdateRecommendedPopup(
            final Activity activity, final String message,
            final String marketUrl, final Callback callback) {

        Logger.d(TAG, "showUpdateRecommendedPopup(" + message + ")");

        // Shows this popup again once the store screen is closed
        ExternalLauncher.CloseListener listener = new ExternalLauncher.CloseListener() {
            @Override
            public void onClose() {
                LaunchingStatusPopup.this.postUpdateRecommendedPopup(activity,
                        marketUrl, message, callback);
            }
        };

        GamebaseLanguage i18nString = GamebaseSystemInfo.getInstance().getGamebaseLanguage();

        String alertTitle = i18nString.getLocalizedStringValue("launching_update_recommended_title");
        String updateNowButtonName = i18nString.getLocalizedStringValue("launching_update_now_label");
        String postPoneButtonName = i18nString.getLocalizedStringValue("launching_update_later_label");

        // "Update now" never calls the callback; only "later" does.
        SimpleAlertDialog.show(activity,
                alertTitle, message,
                updateNowButtonName, (dialog, which) -> onUpdateNowClicked(activity, marketUrl, listener, dialog, which),
                postPoneButtonName, (dialog, which) -> onUpdateLaterClicked(callback, dialog, which),
                false);
    }

    private void showUpdatePopupWithMarketUrl(
            final Activity activity, final String marketUrl,
            final String message, final Callback callback) {

        showUpdateRecommendedPopup(
                activity,
                message,
                marketUrl, callback
        );
    }

    /**
     * The method is public so the required popup can also be shown outside handleLaunchingInfo.
     * The type changes only the title and the main button label, and type must be non-null because
     * equals is called on it.
     */
    public void showUpdateRequiredPopup(final Activity activity, final UpdateInfo updateInfo,
                                        RequiredUpdatePopupType type, final Callback callback) {
        GamebaseLanguage i18nString = GamebaseSystemInfo.getInstance().getGamebaseLanguage();

        String alertTitle = i18nString.getLocalizedStringValue("launching_update_required_title");
        String updateNowButtonName = i18nString.getLocalizedStringValue("launching_update_now_label");
        if (type.equals(RequiredUpdatePopupType.UNREGISTERED_CLIENT_VERSION)) {
            alertTitle = i18nString.getLocalizedStringValue("launching_unregistered_client_version");
            updateNowButtonName = i18nString.getLocalizedStringValue("launching_goto_store");
        }

        Logger.d(TAG, "showUpdateRequiredPopup(" + updateInfo.toString() + ")");
        // setCancelable(false) stops the dialog from being dismissed by back or an outside touch,
        // so the buttons are the only way out.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(alertTitle)
                .setMessage(updateInfo.message)
                .setPositiveButton(updateNowButtonName, (dialog, which) -> onMarketOpenClicked(activity, updateInfo, callback, dialog, which))
                .setCancelable(false);

        // A detail button is added only when detailUrl is non-empty; otherwise the market button
        // is the only choice.
        if (!StringUtil.isNullOrEmpty(updateInfo.detailUrl)) {
            builder.setNegativeButton(i18nString.getLocalizedStringValue("common_show_detail_button"), (dialog, which) -> onShowDetailClicked(activity, updateInfo, callback, dialog, which));
        }

        // Building the dialog is separated from showing it so the show can run on whichever thread
        // the check below selects.
        Runnable run = () -> showDialog(builder);

        // Android dialogs must be shown on the UI thread. Off that thread the show is posted to
        // the activity's main looper; on it, the dialog is shown synchronously.
        if (Looper.myLooper() != activity.getMainLooper()) {
            Handler mainHandler = new Handler(activity.getMainLooper());
            mainHandler.post(run);
        } else {
            run.run();
        }
    }


    /**
     * A new dialog is created from the builder on each call.
     */
    private static void showDialog(final AlertDialog.Builder builder) {
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Shared single-button alert: pressing its button always completes the given callback.
     */
    private static void showAlert(
            Activity activity, String alertTitle, String message, String closeButtonName, final Callback callback) {

        SimpleAlertDialog.show(activity, alertTitle, message, closeButtonName,
                (dialog, which) -> onCloseClicked(callback, dialog, which), false);
    }

    private void onUpdateNowClicked(
            final Activity activity, final String marketUrl, final ExternalLauncher.CloseListener listener,
            final DialogInterface dialog, final int which) {

        Logger.d(TAG, "Clicked update now button.");
        // No callback here: the flow continues through the close listener, which reopens the
        // recommended popup.
        storeLauncher.launch(activity, marketUrl, listener, REQUEST_CODE_STORE_URL);
    }

    private void onMarketOpenClicked(
            final Activity activity, final UpdateInfo info, final Callback callback,
            final DialogInterface dialog, final int which) {

        // In the required flow, the callback itself is the close listener, so the caller completes
        // after the store screen rather than seeing the popup again.
        storeLauncher.launch(activity, info.installUrl, callback::onComplete, REQUEST_CODE_STORE_URL);
    }

    private static void onUpdateLaterClicked(final Callback callback,
                                             final DialogInterface dialog, final int which) {

        Logger.d(TAG, "Clicked update later button.");
        callback.onComplete();
    }

    private static void onShowDetailClicked(
            final Activity activity, final UpdateInfo info, final Callback callback,
            final DialogInterface dialog, final int which) {

        // Only the detail URL and a close handler are supplied; the other arguments are passed as
        // null.
        Gamebase.WebView.showWebView(
                activity,
                info.detailUrl,
                null,
                (exception) -> onWebViewClosed(callback, exception),
                null,
                null);
    }

    private static void onWebViewClosed(final Callback callback, GamebaseException exception) {
        // The exception is ignored, so completion is the same whether the web view closed normally
        // or with an error.
        callback.onComplete();
    }

    private static void onCloseClicked(
            final Callback callback, final DialogInterface dialog, final int which) {

        callback.onComplete();
    }

    /**
     * When the activity started from this has completed, each activity must call this method for that.
     *
     * @param requestCode A requestCode to start activity.
     * @param resultCode A resultCode to start activity.
     * @param data An intent data to start activity.
     */
    public void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        // Every result goes to both helpers regardless of its code; the distinct request codes
        // given at launch are what separate the store result from the maintenance result.
        storeLauncher.handleActivityResult(requestCode, resultCode, data);
        resultHandler.handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * A type of required popup.
     */
    public enum RequiredUpdatePopupType {
        /** Required update. */
        REQUIRED_UPDATE,

        /** Unregistered client version. */
        UNREGISTERED_CLIENT_VERSION
    }
}
