/*
 * Runs a single shared launcher that opens views described by HSPUiUri inside one HSPUiActivity,
 * using the ViewHistoryManager stack as the record of which view is current. launch pushes the uri
 * and either starts the activity, whose first onResumeActivity shows it, or asks the existing
 * MainViewContainer to show it on the UI thread. closeCurrentView pops back to an earlier entry,
 * and closeAllView tears the activity down and empties the history. The static lock guards the
 * activity and container fields. Listener callbacks are guarded by the listener set's own monitor.
 */
package com.ixrorio.hsp.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.debug.DebugManager;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.MutexLock;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public final class HSPUiLauncher {

	private static final String TAG = "HSPUiLauncher";

	/**
	 * Other UI classes reach this monitor through getLock, so they can hold the same lock as the
	 * launcher.
	 */
	private static final Object lock = new Object[0];

	/**
	 * Set in onCreateActivity and cleared by the first onResumeActivity, which then shows the
	 * current history entry instead of resuming the container.
	 */
	private boolean isFirstContentView;

	private HSPUiActivity mHSPUiActivity;

	private MainViewContainer mMainViewContainer;

	private static HSPUiLauncher mInstance = new HSPUiLauncher();

	/**
	 * launchView calls resetLock and lock on this while a closeAllView is pending. The teardown
	 * task unlocks it when it finishes, pairing the launch with that teardown.
	 */
	private MutexLock mProcesslock = MutexLock.createLock();

	/**
	 * Set before the teardown task is posted and cleared inside it, so a launch arriving in
	 * between sees it.
	 */
	private boolean mIsRunningCloseAllView = false;

	/**
	 * When true, updateOrientation returns before the container or listeners see the rotation.
	 */
	private boolean mIsLockScreenOrientationEvent = false;

	private HSPUiLauncher() {
	}

	public Activity getActivity() {
		return mHSPUiActivity;
	}

	public static HSPUiLauncher getInstance() {
		return mInstance;
	}

	/**
	 * The success result only means the view was scheduled; showing it happens later on the UI
	 * thread or in onResumeActivity.
	 */
	public HSPResult launch(HSPUiUri uri) {
		Log.w(TAG, "launch() " + uri + " from " + DebugManager.getCallerTrace());
		if (uri == null) {
			Log.e(TAG, "HSPUiUri is null");
			return HSPResult.getResult("UILAUNCHER", 1, "HSPUiUri is null");
		}
		if (HSPCore.getInstance() == null) {
			Log.e(TAG, "HSPCore is not initialized");
			return HSPResult.getResult("UILAUNCHER", 1,
					"HSPCore is not initialized");
		}

		launchView(uri);

		return HSPResult.getSuccessResult("UILAUNCHER");
	}

	private void launchView(final HSPUiUri uri) {
		Log.d(TAG, "mIsRunningCloseAllView : before : " + mIsRunningCloseAllView);
		if (mIsRunningCloseAllView) {
			mProcesslock.resetLock();
			mProcesslock.lock();
		}
		Log.d(TAG, "mIsRunningCloseAllView : after : " + mIsRunningCloseAllView);
		synchronized (lock) {
			Log.d(TAG, "launch() : " + uri);
			// With no activity, the history is reset to just this uri. The new activity's first
			// resume reads it back through getCurrentView.
			if (mHSPUiActivity == null) {
				// make the UI
				ViewHistoryManager.clearHistory();
				ViewHistoryManager.push(uri);
				launchActivity();
			} else if (mHSPUiActivity != null) {
				ViewHistoryManager.push(uri);
				UiThreadUtil.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The container is checked again inside the posted task because the
						// activity may have been destroyed after posting. If the container refuses
						// the uri, everything is closed.
						synchronized (lock) {
							if (mMainViewContainer == null) {
								Log.e(TAG, "HSPUiActivity is destroyed: " + uri);
							} else if (mMainViewContainer.showContentView(uri)) {
								Log.d(TAG, "View is launched: " + uri);
							} else {
								closeAllView();
							}
						}
					}
				});
			} else {
				Log.e(TAG, "HSPUiActivity is not created");
			}
		}
	}

	private void launchActivity() {
		Log.d(TAG, "launchActivity()");
		Context ctx = ResourceUtil.getContext();

		Intent intent = new Intent(ctx, HSPUiActivity.class);
		// NEW_TASK is required when ctx is not an Activity. SINGLE_TOP plus CLEAR_TOP reuse a
		// running instance instead of stacking a new one.
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		ctx.startActivity(intent);
	}

	public HSPUiUri getCurrentView() {
		synchronized (lock) {
			return ViewHistoryManager.getCurrentView();
		}
	}

	public void closeCurrentView() {
		synchronized (lock) {
			Log.d(TAG, "closeCurrentView() from " + DebugManager.getCallerTrace());
			if (mMainViewContainer != null) {
				// The result is read before popping, while the closing view is still the content
				// view.
				Map<String, String> resultData = mMainViewContainer.getContentView().getResult();
				HSPUiUri curUri = ViewHistoryManager.pop();
				HSPUiUri uri;
				// For example, with history [A, B(_history=false), C], C is popped and B is
				// skipped. A receives C's result and returnView set to C's action. launch(A) then
				// pushes A back, which is why A is popped first and not duplicated.
				if (!ViewHistoryManager.isEmpty()) {
					uri = ViewHistoryManager.pop();

					while ("false".equalsIgnoreCase(uri.getParameter("_history"))) {
						if (ViewHistoryManager.isEmpty()) {
							// Only skipped entries were left, so there is nothing to return to.
							closeAllView();

							ViewEventManager.notifyCloseViewEvent(curUri);
							return;
						}

						uri = ViewHistoryManager.pop();
					}
					uri.setParameter(resultData);
					uri.setParameter("returnView", curUri.getAction());
					
					launch(uri);
				} else {
					closeAllView();
				}
				ViewEventManager.notifyCloseViewEvent(curUri);
			}
		}
	}

	/**
	 * The flag is set synchronously, but the teardown runs later on the UI thread under the lock.
	 */
	public void closeAllView() {
		Log.d(TAG, "closeAllView() from " + DebugManager.getCallerTrace());
		if (mHSPUiActivity != null) {
			mIsRunningCloseAllView = true;
		}
		UiThreadUtil.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				synchronized (lock) {
					if (mHSPUiActivity != null) {
						Log.d(TAG, "closeAllView(): finish activity");
						mHSPUiActivity.requestDestroy();
						// Called directly so the fields are cleared right away, not only when the
						// framework delivers onDestroyActivity.
						handleDestroy();
						ViewHistoryManager.clearHistory();

						mIsRunningCloseAllView = false;

						Log.d(TAG, "mProcesslock : before : " + mProcesslock.isLock());
						if (mProcesslock.isLock()) {
							mProcesslock.unlock();
						}
						Log.d(TAG, "mProcesslock : after : " + mProcesslock.isLock());
					}
				}
			}
		});
	}

	public boolean isShow() {
		synchronized (lock) {
			if (mHSPUiActivity == null) {
				return false;
			} else {
				return mHSPUiActivity.isShow();
			}
		}
	}

	boolean isFinishing() {
		synchronized (lock) {
			// No activity counts as finishing.
			if (mHSPUiActivity == null) {
				return true;
			} else {
				return mHSPUiActivity.isFinishing();
			}
		}
	}

	// UI event listener and event notifier -- start
	private enum UiEvent {
		SHOW, HIDE, CLOSE, ROTATE, ON_USER_INTERACTION
	}

	private final Set<HSPUiEventListener> mUiEventListenerSet = new LinkedHashSet<HSPUiEventListener>();

	public void addUiEventListener(HSPUiEventListener listener) {
		synchronized (mUiEventListenerSet) {
			if (listener == null) {
				return;
			}
			Log.d(TAG, "addUiEventListener(): ");
			mUiEventListenerSet.add(listener);
		}
	}

	public void removeUiEventListener(HSPUiEventListener listener) {
		synchronized (mUiEventListenerSet) {
			if (listener == null) {
				return;
			}
			Log.d(TAG, "removeUiEventListener(): ");
			mUiEventListenerSet.remove(listener);
		}
	}

	/**
	 * The rotation argument is used only for ROTATE. The set is copied first, so a listener that
	 * adds or removes listeners during its callback (the monitor is reentrant) does not disturb
	 * iteration. Each Throwable is logged and swallowed, so one failing listener does not stop the
	 * others.
	 */
	private void notifyUiEvent(final UiEvent event, int rotation) {
		synchronized (mUiEventListenerSet) {
			Log.v(TAG, "notifyUiEvent(): " + event);
			Set<HSPUiEventListener> listeners = new LinkedHashSet<HSPUiEventListener>();
			listeners.addAll(mUiEventListenerSet);
			switch (event) {
			case SHOW:
				for (HSPUiEventListener listener : listeners) {
					try {
						listener.onShow();
					} catch (Throwable ignore) {
						Log.v(TAG, "HSPUiEventListener.onShow()", ignore);
					}
				}
				break;
			case HIDE:
				for (HSPUiEventListener listener : listeners) {
					try {
						listener.onHide();
					} catch (Throwable ignore) {
						Log.v(TAG, "HSPUiEventListener.onHide()", ignore);
					}
				}
				break;
			case CLOSE:
				for (HSPUiEventListener listener : listeners) {
					try {
						listener.onClose();
					} catch (Throwable ignore) {
						Log.v(TAG, "HSPUiEventListener.onClose()", ignore);
					}
				}
				break;
			case ROTATE:
				for (HSPUiEventListener listener : listeners) {
					try {
						listener.onRotate(rotation);
					} catch (Throwable ignore) {
						Log.v(TAG, "HSPUiEventListener.onRotate()", ignore);
					}
				}
				break;
			case ON_USER_INTERACTION:
				for (HSPUiEventListener listener : listeners) {
					try {
						listener.onUserInteraction();
					} catch (Throwable ignore) {
						Log.v(TAG, "HSPUiEventListener.onUserInteraction()", ignore);
					}
				}
				break;
			}
		}
	}

	public interface HSPUiEventListener {
		public void onClose();

		public void onHide();

		public void onRotate(int rotation);

		public void onShow();

		public void onUserInteraction();
	}

	// UI event listener and event notifier -- end

	// Framework calls the following methods
	// ========================================================================================

	// Activity life cycle
	// -------------------------------------------------------------------------------------

	void onCreateActivity(HSPUiActivity activity) {
		synchronized (lock) {
			Log.d(TAG, "onCreateActivity():");
			// Publishes the activity to ResourceUtil and DeviceController and builds a fresh
			// container for it.
			this.mHSPUiActivity = activity;
			isFirstContentView = true;
			ResourceUtil.setActivity(activity);
			DeviceController.setActivity(activity);
			mMainViewContainer = new MainViewContainer(activity);

			mMainViewContainer.onCreate();
		}
	}

	void onResumeActivity() {
		synchronized (lock) {
			Log.d(TAG, "onResumeActivity()");
			if (mMainViewContainer != null) {
				if (isFirstContentView) {
					isFirstContentView = false;
					// If the first view cannot be shown, the whole UI is closed.
					if (!mMainViewContainer.showContentView(getCurrentView())) {
						closeAllView();
					}
				} else {
					mMainViewContainer.onResume();
				}
			}
		}

		// SHOW and HIDE are sent after the lock is released.
		notifyUiEvent(UiEvent.SHOW, 0);
	}

	void onPauseActivity() {
		synchronized (lock) {
			Log.d(TAG, "onPauseActivity()");
			if (mMainViewContainer != null) {
				mMainViewContainer.onPause();
			}
		}

		notifyUiEvent(UiEvent.HIDE, 0);
	}

	void onDestroyActivity() {
		synchronized (lock) {
			Log.d(TAG, "onDestroyActivity()");
			handleDestroy();
		}
	}

	void onSaveInstanceState(Bundle outState) {
		synchronized (lock) {
			if (mMainViewContainer != null) {
				mMainViewContainer.onSaveInstanceState(outState);
			}
		}
	}

	void onRestoreInstanceState(Bundle inState) {
		synchronized (lock) {
			if (mMainViewContainer != null) {
				mMainViewContainer.onRestoreInstanceState(inState);
			}
		}
	}

	void onWindowFocusChanged(boolean hasFocus) {
		synchronized (lock) {
			if (mMainViewContainer != null) {
				mMainViewContainer.onWindowFocusChanged(hasFocus);
			}
		}
	}

	/**
	 * Callers hold lock. The method closes the container, unregisters the activity, nulls both
	 * fields and notifies CLOSE listeners.
	 */
	private void handleDestroy() {
		Log.d(TAG, "handleDestroy()");

		if (mMainViewContainer != null) {
			mMainViewContainer.onClose();
		}

		ResourceUtil.removeActivity();
		DeviceController.removeActivity();
		mHSPUiActivity = null;

		mMainViewContainer = null;

		// Run GC.
		System.gc();

		notifyUiEvent(UiEvent.CLOSE, 0);
	}

	// Activity callbacks
	// -------------------------------------------------------------------------------------

	void onBackButtonPressed() {
		synchronized (lock) {
			Log.d(TAG, "onBackButtonPressed()");
			if (mMainViewContainer != null) {
				final ContentViewContainer container = mMainViewContainer.getContentView();
				if (container != null) {
					container.onBackButtonPressed();
				}
			}
		}
	}

	// Device callbacks
	// -------------------------------------------------------------------------------------

	void onUserInteraction() {
		synchronized (lock) {
			Log.d(TAG, "onUserInteraction()");
			notifyUiEvent(UiEvent.ON_USER_INTERACTION, 0);
		}
	}

	void updateOrientation(int rotation) {
		Log.d(TAG, "updateOrientation(): " + rotation);
		Log.d(TAG, "isLockScreenOrientationEvent(): " + mIsLockScreenOrientationEvent);
		// 화면 전환에 대한 막기
		if (mIsLockScreenOrientationEvent) {
			return;
		}

		synchronized (lock) {
			if (mMainViewContainer != null) {
				mMainViewContainer.onRotate(rotation);
			}
		}
		notifyUiEvent(UiEvent.ROTATE, rotation);
	}

	// API for UI
	// ========================================================================================

	void startActivityForResult(Intent intent, int requestCode) {
		synchronized (lock) {
			if (mHSPUiActivity != null) {
				mHSPUiActivity.startActivityForResult(intent, requestCode);
			}
		}
	}

	MainViewContainer getMainViewContainer() {
		synchronized (lock) {
			return mMainViewContainer;
		}
	}

	/**
	 * Lets UI classes in this package synchronize with the launcher's state changes.
	 */
	static Object getLock() {
		return lock;
	}

	public boolean isLockScreenOrientationEvent() {
		return mIsLockScreenOrientationEvent;
	}

	public void setLockScreenOrientationEvent(boolean isLockScreenOrientationEvent) {
		this.mIsLockScreenOrientationEvent = isLockScreenOrientationEvent;
	}
}
