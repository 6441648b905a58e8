/*
 * Holds the SDK's single process-wide connection state as one of seven fixed instances of this
 * class, compared by identity, plus a lock flag that hides that state while set. Callers move the
 * state with setCurrentState or setCurrentStateWithUnlock, and lock and unlock toggle the flag.
 * getHSPState folds the internal state and the flag into the public HSPState. Every static method
 * synchronizes on the class, so the state, the previous state, the lock flag and the timer change
 * together.
 */
package com.ixrorio.hsp.core;

import com.ixrorio.hsp.HSPState;
import com.ixrorio.hsp.debug.DebugManager;
import com.ixrorio.hsp.util.Log;

import java.util.Timer;
import java.util.TimerTask;

/**
 * System State related class
 */
public final class HSPInternalState {
	private static final String TAG = "HSPInternalState";

	private static final long LOGIN_DELAY_TIME = 1000 * 30;

	public static final HSPInternalState HSP_STATE_INVALID = new HSPInternalState(
			"INVALID");
	public static final HSPInternalState HSP_STATE_UNAVAILABLE = new HSPInternalState(
			"UNAVAILABLE");
	public static final HSPInternalState HSP_STATE_NOT_INITIALIZED = new HSPInternalState(
			"NOT_INITIALIZED");
	public static final HSPInternalState HSP_STATE_INITIALIZED = new HSPInternalState(
			"INITIALIZED");
	public static final HSPInternalState HSP_STATE_LNC_ONLINE = new HSPInternalState(
			"LNC_ONLINE");
	public static final HSPInternalState HSP_STATE_MASHUP_OFFLINE = new HSPInternalState(
			"MASHUP_OFFLINE");
	public static final HSPInternalState HSP_STATE_MASHUP_ONLINE = new HSPInternalState(
			"MASHUP_ONLINE");

	private static boolean sLock;

	private final String mName;

	/**
	 * Takes the old current state whenever setCurrentState actually changes it, so it always
	 * trails sCurrentState by one real transition.
	 */
	private static HSPInternalState sLastState = HSP_STATE_NOT_INITIALIZED;
	private static HSPInternalState sCurrentState = HSP_STATE_NOT_INITIALIZED;
	private static Timer sLoginTimer;

	private HSPInternalState(String name) {
		mName = name;
	}

	/**
	 * initialize
	 */
	static synchronized void initialize() {
		Log.d(TAG, "initialize");
		sCurrentState = HSP_STATE_INITIALIZED;
		sLastState = HSP_STATE_INITIALIZED;
		sLock = false;
	}

	/**
	 * A set lock forces OFFLINE. Otherwise NOT_INITIALIZED and INITIALIZED give INIT,
	 * MASHUP_ONLINE gives ONLINE, UNAVAILABLE gives UNAVAILABLE, and INVALID, LNC_ONLINE and
	 * MASHUP_OFFLINE all give OFFLINE.
	 */
	public static synchronized HSPState getHSPState() {
		if (sLock) {
			return HSPState.HSP_STATE_OFFLINE;
		}
		if (sCurrentState == HSP_STATE_NOT_INITIALIZED || sCurrentState == HSP_STATE_INITIALIZED) {
			return HSPState.HSP_STATE_INIT;
		} else if (sCurrentState == HSP_STATE_MASHUP_ONLINE) {
			return HSPState.HSP_STATE_ONLINE;
		} else if (sCurrentState == HSP_STATE_UNAVAILABLE) {
			return HSPState.HSP_STATE_UNAVAILABLE;
		} else {
			return HSPState.HSP_STATE_OFFLINE;
		}
	}
	/**
	 * Lock the HSP System State
	 */
	public static synchronized void lock() {
		Log.d(TAG, "Lock from " + DebugManager.getCallerTrace());
		if (sLock) {
			Log.w(TAG, "State already locked");
		}
		startTimer();
		sLock = true;
	}

	/**
	 * Unlock the HSP System State
	 */
	public static synchronized void unlock() {
		Log.d(TAG, "Unlock");
		if (!sLock) {
			Log.w(TAG, "State already unlocked");
		}
		cancelTimer();
		sLock = false;
	}

	/**
	 * Start the login lock timer (currently only logs)
	 */
	public static synchronized void startTimer() {
		Log.d(TAG, "startTimer");
	}

	public static synchronized void cancelTimer() {
		Log.d(TAG, "cancelTimer");
		if (sLoginTimer != null) {
			sLoginTimer.cancel();
			sLoginTimer = null;
		}

	}

	/**
	 * Check whether HSP System State is locked
	 */
	public static synchronized boolean isLock() {
		Log.d(TAG, "isLock: " + sLock + " from " + DebugManager.getCallerTrace());
		return sLock;
	}

	public static synchronized HSPInternalState getCurrentState() {
		return sCurrentState;
	}

	/**
	 * Unlocks before setting the state, so a getHSPState call made after this returns reflects the
	 * new state rather than the forced OFFLINE of a lock.
	 */
	public static synchronized void setCurrentStateWithUnlock(
			HSPInternalState newState) {
		Log.d(TAG, "setCurrentStateWithUnlock: " + newState + " from " + DebugManager.getCallerTrace());
		unlock();
		setCurrentState(newState);
	}

	/**
	 * set the System State
	 * 
	 * @param newState
	 */
	public static synchronized void setCurrentState(HSPInternalState newState) {
		Log.d(TAG, "setCurrentState: " + newState + " from " + DebugManager.getCallerTrace());
		// Identity comparison. Setting the same state again only logs and leaves sLastState
		// untouched. For example, INITIALIZED to MASHUP_ONLINE makes sLastState INITIALIZED.
		if (sCurrentState == newState) {
			Log.w(TAG, "HSP state aleady set: " + sCurrentState + " (" + sLock + ")");
		} else {
			sLastState = sCurrentState;
			sCurrentState = newState;

			Log.d(TAG, "HSP state changed: " + sLastState + " -> " + sCurrentState + " (" + sLock + ")");
		}
	}

	public static synchronized boolean isInitialized() {
		// True for every state except NOT_INITIALIZED, including INVALID and UNAVAILABLE.
		return (sCurrentState != HSP_STATE_NOT_INITIALIZED);
	}

	public static synchronized boolean isOnline() {
		return (sCurrentState == HSP_STATE_MASHUP_ONLINE);
	}

	public static synchronized boolean isSuspended() {
		return (sCurrentState == HSP_STATE_MASHUP_OFFLINE);
	}

	@Override
	public String toString() {
		// The lock flag is static, so each state prints the current lock, for example
		// "MASHUP_ONLINE (true)".
		return mName + " (" + sLock + ")";
	}

	private static class LoginLockTimerTask extends TimerTask {
		@Override
		public void run() {
			Log.e(TAG, "LoginLockTimerTask");
			setCurrentStateWithUnlock(HSP_STATE_INVALID);
		}
	}
}
