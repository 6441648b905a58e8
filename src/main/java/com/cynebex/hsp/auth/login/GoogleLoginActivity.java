/*
 * Runs Google sign-in, sign-out or access revocation through a GoogleApiClient, and turns a
 * successful sign-in into a server login by passing the Google server auth code to LoginUtil. The
 * running instance is kept in a static field, so the static logout and withdraw either reuse it or
 * launch a new activity with the wanted state in an intent extra. mOperatingState records the
 * pending operation, and onConnected dispatches on it once the client connects. Every deliberate
 * exit goes through requestDestroy, which sets the result and finishes. onDestroy treats any other
 * exit as a cancel and signs out.
 */
package com.cynebex.hsp.auth.login;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.auth.login.HSPSilosService;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Google 계정 로그인 화면을 띄운 후, 서버 측 인증에 사용되는 Google Auth Code 를 전달 받는 Activity.
 *
 */
public class GoogleLoginActivity extends FragmentActivity implements
	GoogleApiClient.ConnectionCallbacks,
	GoogleApiClient.OnConnectionFailedListener
{
	private static final String TAG = GoogleLoginActivity.class.getSimpleName();

	/**
	 * Only the sign-in code (9002) drives control flow in onActivityResult; the resolution (9004)
	 * and error-dialog (9005) codes are only logged there.
	 */
	private static final int REQUEST_CODE_GOOGLE_SIGN_IN = 9002;
	public static final int REQUEST_CODE_HSP_GOOGLE_ACTIVITY = 9003;
	public static final int REQUEST_CODE_GOOGLE_API_START_RESOLUTION = 9004;
	public static final int REQUEST_CODE_GOOGLE_API_GET_ERROR_DIALOG = 9005;

	/**
	 * The third SendIntentException in a row ends the activity instead of reconnecting.
	 */
	private static final int MAX_COUNT_RESOLUTION_FAIL = 3;

	public static final String INTENT_KEY_ERROR_DETAIL_CODE = "detail_code";
	public static final String INTENT_KEY_ERROR_DETAIL_MESSAGE = "detail_message";

	/**
	 * These are the result codes given to setResult; 7105 is set in onCreate as the default, so an
	 * exit that skips requestDestroy reports it.
	 */
	public static final int RESULT_CODE_SUCCEEDED = 7101;
	public static final int RESULT_CODE_ERROR_GOOGLE_LOGIN = 7102;
	public static final int RESULT_CODE_ERROR_USER_CANCELED = 7103;
	public static final int RESULT_CODE_ERROR_ACTIVITY_DESTROYED = 7105;
	public static final int RESULT_CODE_ERROR_GOOGLE_CONNECTION = 7106;
	public static final int RESULT_CODE_ERROR_GOOGLE_PLAY_SERVICES_UNAVAILABLE = 7107;
	public static final int RESULT_CODE_ERROR_GOOGLE_CONNECTION_RETRY_COUNT = 7108;

	/**
	 * Stored in onCreate; onConnectionFailed checks it before the connection's own error code.
	 */
	private int mGooglePlayAvailableResult;
	private GoogleApiClient mGoogleApiClient = null;
	/**
	 * Pending operation; onConnected reads it to choose between interactive sign-in and
	 * re-dispatching a sign-out or revoke.
	 */
	private OperatingState mOperatingState = null;
	private int mResolutionFailCount = 0;
	/**
	 * Set by requestDestroy so onDestroy can tell a deliberate finish from a back press or a
	 * system finish.
	 */
	private boolean mCalledRequestDestroy = false;

	private enum OperatingState {
		NONE,
		LOGOUT,
		WITHDRAW
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "onCreate");

		// Initializes member variables.
		synchronized (LOCK) {
			// Published so static logout/withdraw can act on this running activity instead of
			// starting another one.
			INSTANCE = this;
		}

		mCalledRequestDestroy = false;
		resetResolutionCount();
		setResult(RESULT_CODE_ERROR_ACTIVITY_DESTROYED, getIntent());

		// Prerequisites
		initialize();

		// If this is not SUCCESS, onCreate returns without choosing an operation, and a later
		// connection failure is reported by onConnectionFailed as PLAY_SERVICES_UNAVAILABLE.
		mGooglePlayAvailableResult = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this);

		if (mGooglePlayAvailableResult != ConnectionResult.SUCCESS) {
			return;
		}

		try {
			// Enum.valueOf throws NullPointerException when the extra is absent and
			// IllegalArgumentException for an unknown name. Either one lands in the catch, so a
			// plain launch with no extra starts interactive sign-in.
			mOperatingState = Enum.valueOf(OperatingState.class, getIntent().getStringExtra(BUNDLE_KEY_OPERATING_STATE));

			if (mOperatingState == null) {
				mOperatingState = OperatingState.NONE;
			}

			invokeSignInApiByState(mOperatingState);
		} catch (Exception e) {
			mOperatingState = OperatingState.NONE;
			googleSignIn();
		}
	}

	private void resetResolutionCount() {
		mResolutionFailCount = 0;
	}

	private void initialize() {
		Log.d(TAG, "initialize");
		// Keeps one client per activity; enableAutoManage ties its connect and disconnect to this
		// activity's lifecycle.
		if (mGoogleApiClient != null) {
			return;
		}

		// Server client id registered for "google"; the auth code returned at sign-in is issued
		// for this id.
		String googleServerId = LncInfoManager.getIdpInfo("google").getId();

		// Configure sign-in to request a server auth code.
		// ID and basic profile are included in DEFAULT_SIGN_IN.
		GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
				.requestServerAuthCode(googleServerId)
				.build();

		// Build a GoogleApiClient with access to the Google Sign-In API and the
		// options specified by gso.
		mGoogleApiClient = new GoogleApiClient.Builder(this)
				.enableAutoManage(this, this)
				.addConnectionCallbacks(this)
				.addApi(Auth.GOOGLE_SIGN_IN_API, gso)
				.build();
	}

	/**
	 * Guards writes to INSTANCE; logout and withdraw copy it to a local once and use that copy.
	 */
	private static final Object LOCK = new Object();
	/**
	 * The key is the enum's simple name, and the value stored under it is the constant's name,
	 * parsed back with Enum.valueOf in onCreate.
	 */
	private static final String BUNDLE_KEY_OPERATING_STATE = OperatingState.class.getSimpleName();
	private static GoogleLoginActivity INSTANCE = null;

	private static void startGoogleLoginActivity(OperatingState operatingState) {
		Context ctx = ResourceUtil.getContext();
		Intent intent = new Intent(ctx, GoogleLoginActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// NEW_TASK lets the activity start from the context returned by ResourceUtil, which need
		// not be an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		if (operatingState != null) {
			intent.putExtra(BUNDLE_KEY_OPERATING_STATE, operatingState.toString());
		}

		ctx.startActivity(intent);
	}

	/**
	 * With a live instance it dispatches directly; otherwise the LOGOUT state travels in the
	 * launch intent and is read back in onCreate.
	 */
	public static void logout() {
		Log.d(TAG, "logout");

		GoogleLoginActivity activity = INSTANCE;
		if (activity != null) {
			activity.invokeSignInApiByState(OperatingState.LOGOUT);
		} else {
			startGoogleLoginActivity(OperatingState.LOGOUT);
		}
	}

	/**
	 * Same routing as logout, but with WITHDRAW, which leads to revokeAccess.
	 */
	public static void withdraw() {
		Log.d(TAG, "withdraw");

		GoogleLoginActivity activity = INSTANCE;
		if (activity != null) {
			activity.invokeSignInApiByState(OperatingState.WITHDRAW);
		} else {
			startGoogleLoginActivity(OperatingState.WITHDRAW);
		}
	}

	private void invokeSignInApiByState(OperatingState operatingState) {
		Log.d(TAG, "invokeSignInApiByState(" + operatingState + ")");
		// Stored before connecting so that onConnected, after the client connects, re-enters here
		// with the same state; NONE on a connected client does nothing.
		mOperatingState = operatingState;

		if (!mGoogleApiClient.isConnected()) {
			mGoogleApiClient.connect();
		} else {
			switch (mOperatingState) {
				case LOGOUT:
					googleSignOut();
					break;

				case WITHDRAW:
					googleRevokeAccess();
					break;
			}
		}
	}

	private void googleSignIn() {
		Log.d(TAG, "googleSignIn");
		// The chosen account comes back through onActivityResult with REQUEST_CODE_GOOGLE_SIGN_IN.
		Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
		startActivityForResult(signInIntent, REQUEST_CODE_GOOGLE_SIGN_IN);
	}

	private void googleSignOut() {
		Log.d(TAG, "googleSignOut");
		// The status is only logged; success and failure both reset the state, disconnect and
		// finish with RESULT_CODE_SUCCEEDED.
		Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(new ResultCallback<Status>() {
			@Override
			public void onResult(Status status) {
				Log.d(TAG, "googleSignOut.onResult(" + (status != null ? status.getStatusCode() : "null") + ", " + (status != null ? status.getStatusMessage() : "null") + ")");
				mOperatingState = OperatingState.NONE;
				mGoogleApiClient.disconnect();
				requestDestroy(RESULT_CODE_SUCCEEDED, 0, null);
			}
		});
	}

	private void googleRevokeAccess() {
		Log.d(TAG, "googleRevokeAccess");
		// Mirrors googleSignOut but revokes the granted access; its outcome is also only logged.
		Auth.GoogleSignInApi.revokeAccess(mGoogleApiClient).setResultCallback(new ResultCallback<Status>() {
			@Override
			public void onResult(Status status) {
				Log.d(TAG, "googleRevokeAccess.onResult(" + (status != null ? status.getStatusCode() : "null") + ", " + (status != null ? status.getStatusMessage() : "null") + ")");
				mOperatingState = OperatingState.NONE;
				mGoogleApiClient.disconnect();
				requestDestroy(RESULT_CODE_SUCCEEDED, 0, null);
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Codes not matched below are logged by number.
		String requestCodeName = requestCode + "";

		if (requestCode == REQUEST_CODE_GOOGLE_SIGN_IN) {
			requestCodeName = "REQUEST_CODE_GOOGLE_SIGN_IN";
			// Cleared first so a later onConnected does not rerun a logout or withdraw.
			mOperatingState = OperatingState.NONE;
			GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
			handleSignInResult(result);
		} else if (requestCode == REQUEST_CODE_GOOGLE_API_START_RESOLUTION) {
			requestCodeName = "REQUEST_CODE_GOOGLE_API_START_RESOLUTION";
		} else if (requestCode == REQUEST_CODE_GOOGLE_API_GET_ERROR_DIALOG) {
			requestCodeName = "REQUEST_CODE_GOOGLE_API_GET_ERROR_DIALOG";
		}

		Log.d(TAG, "onActivityResult : requestCode : " + requestCodeName + " resultCode : " + resultCode);
	}

	private void handleSignInResult(GoogleSignInResult result) {
		Log.d(TAG, "handleSignInResult()");

		// Success sends the auth code to tokenLogin. SIGN_IN_CANCELLED ends as USER_CANCELED, and
		// any other status ends as GOOGLE_LOGIN, with the status code as the detail in both cases.
		if (result.isSuccess()) {
			GoogleSignInAccount account = result.getSignInAccount();
			tokenLogin(account.getServerAuthCode());
		} else if (GoogleSignInStatusCodes.SIGN_IN_CANCELLED == result.getStatus().getStatusCode()) {
			String errorMsg = "User canceled : "
					+ "(" + result.getStatus().getStatusCode()
					+ ", " + result.getStatus().getStatusMessage()
					+ ")";
			Log.w(TAG, errorMsg);

			requestDestroy(RESULT_CODE_ERROR_USER_CANCELED, result.getStatus().getStatusCode(), errorMsg);
		} else {
			String errorMsg = "Google sign-in failed : "
					+ "(" + result.getStatus().getStatusCode()
					+ ", " + result.getStatus().getStatusMessage()
					+ ")";
			Log.w(TAG, errorMsg);
			requestDestroy(RESULT_CODE_ERROR_GOOGLE_LOGIN, result.getStatus().getStatusCode(), errorMsg);
		}
	}

	/**
	 * Callback handed to LoginUtil: a completed OAuth login finishes with SUCCEEDED, and an IdP
	 * logout request signs out of Google through the static logout.
	 */
	public class GoogleCB extends LoginUtilCB {
		private static final String TAG = "GoogleCB";
		@Override
		protected void onOAuthLoginListener(HSPResult hspResult) {
			Log.d(TAG, "onOAuthLoginListener");
			requestDestroy(RESULT_CODE_SUCCEEDED, 0, null);
		}

		@Override
		protected void onIdpLogout() {
			Log.d(TAG, "onIdpLogout");

			GoogleLoginActivity.logout();
		}
	}

	public void tokenLogin(String authCode) {
		Log.d(TAG, "tokenLogin()");
		// A null or empty code finishes with GOOGLE_LOGIN and detail code 0, without contacting
		// the server.
		if (TextUtils.isEmpty(authCode)) {
			requestDestroy(RESULT_CODE_ERROR_GOOGLE_LOGIN, 0, "Google auth code is empty.");
			return;
		}

		Map<String,String> params = new HashMap<String, String>();
		params.put("code", authCode);
		// The auth code goes in as the "code" parameter of the URL built for provider "google".
		String tokenUrl = StringUtil.getToastLoginUrl("google", params);

		LoginUtil.loginByOAuthWithTokenUrl(tokenUrl, new GoogleCB());
	}

	private void requestDestroy(int resultCode, int detailCode, String detailMessage) {
		Log.d(TAG, "requestDestroy");
		// The detail code is always written to the shared LoginUtil.mResultObj, but the message
		// only when non-empty; the intent extra gets the message even when it is null.
		LoginUtil.mResultObj.setDetailCode(detailCode);

		if (!TextUtils.isEmpty(detailMessage)) {
			LoginUtil.mResultObj.setDetail(detailMessage);
		}

		Intent intent = getIntent();
		intent.putExtra(INTENT_KEY_ERROR_DETAIL_CODE, detailCode);
		intent.putExtra(INTENT_KEY_ERROR_DETAIL_MESSAGE, detailMessage);
		setResult(resultCode, intent);

		// Set before finish so onDestroy sees this as a deliberate exit.
		mCalledRequestDestroy = true;
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "onDestroy");

		synchronized (LOCK) {
			// Cleared before the check below, so the logout() there finds no instance and launches
			// a fresh activity with LOGOUT.
			INSTANCE = null;
		}

		if (!mCalledRequestDestroy) {
			Log.w(TAG, "RequestDestroy has not been called.");
			// A finish not made through requestDestroy reports error 16389 "Sign in canceled." to
			// HSPSilosService, then signs out of Google.
			HSPSilosService.setLoginResult(HSPResult.getResult("LOGINSERVICE", 16389, "Sign in canceled."));
			logout();
		} else {
			// Reset for the next use of the flag.
			mCalledRequestDestroy = false;
		}
	}

	/* ********************************
	 *             Google API
	 * ********************************/

	@Override
	public void onConnected(@Nullable Bundle bundle) {
		Log.d(TAG, "onConnected(" + (mOperatingState != null ? mOperatingState.toString() : "null") + ")");
		// The three-failure limit counts only failures since the last successful connection.
		resetResolutionCount();

		// Null means no operation has been chosen yet, so it defaults to interactive sign-in;
		// otherwise the pending operation is dispatched.
		if (mOperatingState == null) {
			mOperatingState = OperatingState.NONE;
			googleSignIn();
		} else {
			invokeSignInApiByState(mOperatingState);
		}
	}

	@Override
	public void onConnectionSuspended(int i) {
		Log.d(TAG, "onConnectionSuspended(" + i + ")");
	}

	@Override
	public void onConnectionFailed(@NonNull final ConnectionResult result) {
		// The availability result from onCreate takes precedence over the specific connection
		// error.
		if (mGooglePlayAvailableResult != ConnectionResult.SUCCESS) {
			Log.w(TAG, "Google Services is not available.");
			requestDestroy(RESULT_CODE_ERROR_GOOGLE_PLAY_SERVICES_UNAVAILABLE, mGooglePlayAvailableResult, "Google Services is not available.");
			return;
		}

		final String logMessage = "onConnectionFailed(" + result.getErrorCode() + ", " +result.getErrorMessage() + ")";
		Log.d(TAG, logMessage);

		if (result.hasResolution()) {
			// Start the resolution provided by Google Play services.
			try {
				Log.d(TAG, "Start resolution for result.");
				result.startResolutionForResult(this, REQUEST_CODE_GOOGLE_API_START_RESOLUTION);
			} catch (IntentSender.SendIntentException e) {
				Log.v(TAG, "There was an error with the resolution intent. Try again.");

				// Pre-increment from 0: the first and second failures reconnect, and the third
				// (count 3) finishes with RETRY_COUNT.
				if (++mResolutionFailCount < MAX_COUNT_RESOLUTION_FAIL) {
					mGoogleApiClient.connect();
				} else {
					Log.w(TAG, "Resolution failed over 3 times.");
					Log.w(TAG, "IntentSender.SendIntentException : " + e.getMessage());
					e.printStackTrace();
					requestDestroy(RESULT_CODE_ERROR_GOOGLE_CONNECTION_RETRY_COUNT, result.getErrorCode(), logMessage + ", Resolution failed over 3 times.");
				}
			}
		} else {
			Log.d(TAG, "There is no resolution in 'onConnectionFailed.result' argument.");

			// If no resolution is available, display a dialog to the user with the error.
			if (GoogleApiAvailability.getInstance().isUserResolvableError(result.getErrorCode())) {
				// Only cancelling the dialog finishes the activity here; otherwise it stays open
				// after the dialog.
				GoogleApiAvailability.getInstance().getErrorDialog(this, result.getErrorCode(), REQUEST_CODE_GOOGLE_API_GET_ERROR_DIALOG, new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialogInterface) {
						requestDestroy(RESULT_CODE_ERROR_GOOGLE_CONNECTION, result.getErrorCode(), logMessage + ", There is no resolution in 'onConnectionFailed.result' argument.");
					}
				}).show();
			} else {
				Log.w(TAG, "This error is not user resolvable.");
				requestDestroy(RESULT_CODE_ERROR_GOOGLE_CONNECTION, result.getErrorCode(), logMessage + ", This error is not user resolvable.");
			}
		}

		// Runs on every path, including after requestDestroy, so any pending logout or withdraw is
		// dropped.
		mOperatingState = OperatingState.NONE;
	}
}
