/*
 * Hosts the SDK's UI in one activity and forwards its lifecycle, back key, focus, configuration,
 * save/restore and activity-result events to the shared HSPUiLauncher singleton, all under one
 * static lock. onCreate either attaches to the launcher's current view or, when there is none,
 * schedules its own finish through requestDestroy. On resumes after the first, if the activity was
 * created online, it shows a progress dialog and logs in again through HSPCore before resuming the
 * launcher. mLoginLock stays set while that login is pending, and requestDestroy checks it before
 * finishing. mState records the lifecycle so isShow and onActivityResult can tell whether the UI
 * is showing, and activity results are deferred until the launcher reports onShow.
 */
package com.ixrorio.hsp.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.WindowManager;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPCore.HSPLoginCB;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPState;
import com.ixrorio.hsp.core.HSPInternalState;
import com.ixrorio.hsp.core.HSPThreadPoolManager;
import com.ixrorio.hsp.ui.HSPUiLauncher.HSPUiEventListener;
import com.ixrorio.hsp.util.AndroidVersionUtil;
import com.ixrorio.hsp.util.HSPResultUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.MutexLock;

public final class HSPUiActivity extends Activity {

	// Inner Class
	private enum ActivityState {
		/**
		 * INIT lasts until onCreate completes, CREATED is set at the end of onCreate, and RESUMED
		 * is set only by onResume paths that have finished resuming the launcher.
		 */
		INIT,

		CREATED,

		RESUMED,

		PAUSED,

		REQUEST_DESTROY,

		DESTROYED
	}
	
	/**
	 * Logs, then passes the exception on to the previous default handler.
	 */
	private static class UncaughtExceptionHandlerImpl implements Thread.UncaughtExceptionHandler {
	    /**
	     * Holds the default handler found when onCreate installs this one, so exceptions are still
	     * passed along. It is volatile because the crashing thread reads it without taking the
	     * activity lock.
	     */
	    private static volatile Thread.UncaughtExceptionHandler sPrevious;

	    /*
	     * (non-Javadoc)
	     * 
	     * @see
	     * java.lang.Thread.UncaughtExceptionHandler#uncaughtException(java.lang
	     * .Thread, java.lang.Throwable)
	     */
	    @Override
	    public void uncaughtException(Thread thread, Throwable e) {
	        Log.e(TAG, "uncaughtException", e);
	        // Reads the field once so the null check and the call use the same value even if
	        // onCreate replaces it meanwhile.
	        final Thread.UncaughtExceptionHandler previous = sPrevious;
	        if (previous != null) {
	            previous.uncaughtException(thread, e);
	        }
	    }
	}
	
	// Constants
	private static final String TAG = "HSPUiActivity";

	private static final String BUNDLE_KEY_FIRST_EXECUTE = "FirstExecute";

	private static final String BUNDLE_KEY_ONLINE = "Online";

	/**
	 * Static, so every instance, the login callback and the requestDestroy runnable all serialize
	 * on the same monitor.
	 */
	private static final Object lock = new Object[0];

	/**
	 * A single shared instance lets onCreate recognise by identity that it is already installed.
	 */
	private static final Thread.UncaughtExceptionHandler sUncaughtExceptionHandler = new UncaughtExceptionHandlerImpl();

	// Fields
	private ActivityState mState = ActivityState.INIT;

	/**
	 * Starts at 0, which is Configuration.ORIENTATION_UNDEFINED, so the first configuration change
	 * with a defined orientation is always forwarded.
	 */
	private int mOrientation;

	/**
	 * Non-null only between the start of a resume login and its callback, which unlocks and clears
	 * it.
	 */
	private MutexLock mLoginLock;

	private boolean mBackButtonEnabled = true;

	/**
	 * Null after a process restart is detected, after requestDestroy or after onDestroy; every
	 * handler checks it so late events become no-ops.
	 */
	private HSPUiLauncher mUiLauncher;

	/**
	 * Saved in the bundle so a recreated activity does not treat its next resume as the first one.
	 */
	private boolean mIsFirstExecute;

	/**
	 * Snapshot of whether HSPCore was online when this activity was created; it decides whether
	 * later resumes log in again.
	 */
	private boolean mIsOnline;

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "onCreate()");

		// Suppresses the enter animation; finish does the same for the exit.
		overridePendingTransition(0, 0);

		synchronized (lock) {
			mUiLauncher = HSPUiLauncher.getInstance();

			if (mUiLauncher.getCurrentView() == null) { // in case of exception
														// of app(e.g app
														// restart randomly when
														// android screen sleep
														// and wakeup)
				Log.w(TAG, "Activity Process restart");
				// requestDestroy re-enters the same monitor, which Java allows because the lock is
				// reentrant; it leaves mUiLauncher null so the later lifecycle methods do nothing.
				requestDestroy();
			} else {
				// This replaces the process-wide default; uncaught exceptions on threads without
				// their own handler are logged and then passed to the previous default handler.
				Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();
				// Without this check a second instance would record our own handler as the
				// previous one, and uncaughtException would call itself forever.
				if (previousHandler != sUncaughtExceptionHandler) {
					UncaughtExceptionHandlerImpl.sPrevious = previousHandler;
				}
				Thread.setDefaultUncaughtExceptionHandler(sUncaughtExceptionHandler);

				if (AndroidVersionUtil.isHoneyCombAndAbove()) {
					// enable hardware accelerated
					getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
				}

				// A missing key falls back to the fresh-start default. For example, a bundle
				// holding only FirstExecute=false makes the next onResume take the re-login path,
				// with the online flag read again from HSPCore.
				if (savedInstanceState != null) {
					if (savedInstanceState.containsKey(BUNDLE_KEY_FIRST_EXECUTE)) {
						mIsFirstExecute = savedInstanceState.getBoolean(BUNDLE_KEY_FIRST_EXECUTE);
					} else {
						mIsFirstExecute = true;
					}

					if (savedInstanceState.containsKey(BUNDLE_KEY_ONLINE)) {
						mIsOnline = savedInstanceState.getBoolean(BUNDLE_KEY_ONLINE);
					} else {
						mIsOnline = HSPCore.getInstance().getState() == HSPState.HSP_STATE_ONLINE ? true : false;
					}
				} else {
					mIsFirstExecute = true;
					mIsOnline = HSPCore.getInstance().getState() == HSPState.HSP_STATE_ONLINE ? true : false;
				}

				// The launcher is attached before mState becomes CREATED, so isShow stays false
				// until the launcher knows this activity.
				mUiLauncher.onCreateActivity(this);

				mState = ActivityState.CREATED;
			}
		}
	}

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onResume()
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "onResume()");

        synchronized (lock) {
            if (mUiLauncher != null) {
                // A re-login happens only when the activity was created online and
                // HSPInternalState.isLock() is false. Otherwise the launcher is resumed at once in
                // the else branch.
                if (mIsOnline && !HSPInternalState.isLock()) {
                    if (mIsFirstExecute) {
                        mIsFirstExecute = false;
                        mUiLauncher.onResumeActivity();
                    } else {
                        if (mUiLauncher != null) { // in case of exception(e.g app restart randomly when android screen sleep and wakeup)
                            // Show progress dialog
                            DialogManager.showProgressDialog(false);

                            // Created before login starts so a requestDestroy issued during the
                            // login finds it non-null.
                            mLoginLock = MutexLock.createLock(lock);

                            // The callback takes the lock itself because it runs after this
                            // synchronized block has been left.
                            HSPCore.getInstance().login(this, false, new HSPLoginCB() {
                                @Override
                                public void onLogin(final HSPResult result, boolean loginByResume) {
                                    Log.d(TAG, "HSPLoginCB: " + result);

                                    DialogManager.closeProgressDialog();

                                    synchronized (lock) {
                                        // Unlocking first lets a pending requestDestroy runnable
                                        // proceed, then clearing marks that no login is in flight.
                                        mLoginLock.unlock();
                                        mLoginLock = null;

                                        // A null launcher means the activity was destroyed or
                                        // asked to close during the login, so nothing is resumed.
                                        if (mUiLauncher != null) {
                                            if (result.isSuccess()) {
                                                mUiLauncher.onResumeActivity();
                                                mState = ActivityState.RESUMED;
                                            } else {
												// A failed login still resumes the UI, but only
												// after the user dismisses the error dialog. Until
												// then mState is not RESUMED, so activity results
												// are deferred.
												HSPResultUtil.showErrorAlertDialog(result, new DialogInterface.OnClickListener() {
													@Override
													public void onClick(final DialogInterface dialog, final int which) {
														synchronized (lock) {
															if (mUiLauncher != null) {
																mUiLauncher.onResumeActivity();
																mState = ActivityState.RESUMED;
															}
														}
													}
												});
                                            }
                                        }
                                    }
                                }
                            });
                        }
                    }
                } else {
                    mUiLauncher.onResumeActivity();
                    mState = ActivityState.RESUMED;
                }
            }
        }
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onPause()
     */
    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG, "onPause()");

        synchronized (lock) {
            if (mUiLauncher != null) {
                mUiLauncher.onPauseActivity();
            }

            // Auto-suspend applies only when the activity is going to the background, not when it
            // is finishing. It also needs an online state, a non-null configuration and
            // isUseAutoSuspend enabled.
            if (!isFinishing()) {
                if (HSPCore.getInstance().getState() == HSPState.HSP_STATE_ONLINE && HSPCore.getInstance().getConfiguration() != null
                        && HSPCore.getInstance().getConfiguration().isUseAutoSuspend()) {
                    Log.d(TAG, "onPause() autoSuspend: " + HSPCore.getInstance().getConfiguration().isUseAutoSuspend());
                    HSPCore.getInstance().suspend(null);
                }
            }

            mState = ActivityState.PAUSED;

            DeviceController.hideKeyboard();
        }
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onSaveInstanceState(android.os.Bundle)
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        Log.d(TAG, "onSaveInstanceState()");
        // call superclass to save any view hierarchy
        super.onSaveInstanceState(outState);
        // These two flags are written before the launcher adds its own state to the same bundle.
        outState.putBoolean(BUNDLE_KEY_FIRST_EXECUTE, mIsFirstExecute);
        outState.putBoolean(BUNDLE_KEY_ONLINE, mIsOnline);

        synchronized (lock) {
            HSPUiLauncher.getInstance().onSaveInstanceState(outState);
        }
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onRestoreInstanceState(android.os.Bundle)
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        synchronized (lock) {
            HSPUiLauncher.getInstance().onRestoreInstanceState(savedInstanceState);
        }
    }

    /**
     * 윈도우 포커스의 변경시 호출되는 메소드입니다.
     * 변경된 포커스 상태를 HSPUiLauncher 에 전달합니다.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        synchronized (lock) {
            HSPUiLauncher.getInstance().onWindowFocusChanged(hasFocus);
        }
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onDestroy()
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        synchronized (lock) {
            Log.d(TAG, "onDestroy()");
            if (mUiLauncher != null) {
                mUiLauncher.onDestroyActivity();
                mUiLauncher = null;
            }
            // Any callback arriving after this point sees a null launcher and does nothing.
            mState = ActivityState.DESTROYED;
        }
        System.gc();
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onBackPressed()
     */
    @Override
    public void onBackPressed() {
        synchronized (lock) {
            Log.d(TAG, "onBackPressed()");

            // super.onBackPressed is never called, so the system never closes the activity on
            // back. The launcher decides, and while the button is disabled the press is swallowed.
            if (mUiLauncher != null && mBackButtonEnabled) {
                mUiLauncher.onBackButtonPressed();
            }
        }
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onUserInteraction()
     */
    @Override
    public void onUserInteraction() {
        synchronized (lock) {
            if (mUiLauncher != null) {
                mUiLauncher.onUserInteraction();
            }
        }
    }

    /*
     * (non-Javadoc)
     * @seeandroid.app.Activity#onConfigurationChanged(android.content.res.
     * Configuration)
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        synchronized (lock) {
            Log.d(TAG, "onConfigurationChanged()");

            // Only real orientation changes are forwarded. For example, a change from portrait (1)
            // to landscape (2) updates the launcher, while a change that keeps landscape, such as
            // a keyboard change, is skipped.
            if (mUiLauncher != null && mOrientation != newConfig.orientation) {
                mUiLauncher.updateOrientation(newConfig.orientation);

                mOrientation = newConfig.orientation;
            }
        }
    }

    /**
     * Reports true only in CREATED or RESUMED. INIT, PAUSED, REQUEST_DESTROY and DESTROYED report
     * false.
     */
    boolean isShow() {
        synchronized (lock) {
            if (mState == ActivityState.CREATED || mState == ActivityState.RESUMED) { return true; }
            return false;
        }
    }

    /**
     * Clears the launcher at once so lifecycle events arriving before the finish are ignored. The
     * finish itself runs on a pool thread so the caller never blocks on a pending login.
     */
    void requestDestroy() {
        synchronized (lock) {
            mUiLauncher = null;
            mState = ActivityState.REQUEST_DESTROY;

            // 로그인 중이면 완료를 기다린 뒤 쓰레드 풀에서 종료함.
            HSPThreadPoolManager.execute(new Runnable() {
                @Override
                public void run() {
                    synchronized (lock) {
                        // mLoginLock is non-null only if the resume-login callback has not run
                        // yet.
                        if (mLoginLock != null) {
                            mLoginLock.lock();
                        }

                        finish();
                        // The close event is sent after finish, under the lock, with no view
                        // argument.
                        ViewEventManager.notifyCloseViewEvent(null);
                    }
                }
            });
        }
    }

    void enableBackButton() {
        synchronized (lock) {
            mBackButtonEnabled = true;
        }
    }

    void disableBackButton() {
        synchronized (lock) {
            mBackButtonEnabled = false;
        }
    }

    /**
     * Only portrait and landscape are mapped, so any other value leaves the requested orientation
     * unchanged. A thrown exception is logged and not rethrown.
     */
    void lockOrientation(final int orientation) {
        synchronized (lock) {
            try {
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            }catch (Exception e) {
                Log.w(TAG, "Exception occur when trying to change the orientation. Perhaps this device would be Android 8.0.0");
                Log.d(TAG, e.toString());
            }
        }
    }

    /**
     * SCREEN_ORIENTATION_UNSPECIFIED hands orientation back to the system, undoing
     * lockOrientation.
     */
    void unlockOrientation() {
        synchronized (lock) {
            try {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            }catch (Exception e) {
                Log.w(TAG, "Exception occur when trying to change the orientation. Perhaps this device would be Android 8.0.0");
                Log.d(TAG, e.toString());
            }
        }
    }

    /**
     * Activity 결과를 메인 뷰 컨테이너에 전달합니다.
     * 화면이 아직 표시되지 않은 상태이면 표시될 때까지 전달을 미룹니다.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        synchronized (lock) {
            Log.d(TAG, "onActivityResult: " + requestCode + ", " + resultCode + ", " + data + ", " + mState);

            // RESUMED delivers the result now, and CREATED or PAUSED defers it until the launcher
            // next shows. In INIT, REQUEST_DESTROY or DESTROYED the result is dropped.
            if (mState == ActivityState.RESUMED) {
                if (mUiLauncher != null) {
                    mUiLauncher.getMainViewContainer().notifyActivityResult(requestCode, resultCode, data);
                }
            } else if (mState == ActivityState.CREATED || mState == ActivityState.PAUSED) {
                if (mUiLauncher != null) {
                    mUiLauncher.addUiEventListener(new HSPUiEventListener() {

                        @Override
                        public void onShow() {
                            // onShow does not take the lock and relies on this null check in case
                            // the activity was destroyed meanwhile.
                            if (mUiLauncher != null) {
                                mUiLauncher.getMainViewContainer().notifyActivityResult(requestCode, resultCode, data);
                                // The listener removes itself so the result is delivered exactly
                                // once, on the first onShow.
                                mUiLauncher.removeUiEventListener(this);
                            }
                        }

                        @Override
                        public void onHide() {
                        }

                        @Override
                        public void onRotate(int orientation) {
                        }

                        @Override
                        public void onClose() {
                        }

						@Override
						public void onUserInteraction() {
						}
                    });
                }
            }
        }
    }
}
