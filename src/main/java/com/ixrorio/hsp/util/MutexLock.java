package com.ixrorio.hsp.util;

/**
 * A one-shot latch over a monitor. A new lock is armed: lock() waits on the monitor until
 * unlock(), and returns at once when unlock() came first. Waiting on the caller's own monitor
 * releases the caller's synchronized block on it while waiting.
 */
public class MutexLock {
	private final Object mMonitor;
	private boolean mLocked = true;

	private MutexLock(Object monitor) {
		mMonitor = monitor;
	}

	public static MutexLock createLock() {
		return new MutexLock(new Object());
	}

	public static MutexLock createLock(Object monitor) {
		return new MutexLock(monitor);
	}

	public void lock() {
		synchronized (mMonitor) {
			while (mLocked) {
				try {
					mMonitor.wait();
				} catch (InterruptedException e) {
					Log.w("MutexLock", "interrupted");
					return;
				}
			}
		}
	}

	public void unlock() {
		synchronized (mMonitor) {
			mLocked = false;
			mMonitor.notifyAll();
		}
	}

	public void resetLock() {
		synchronized (mMonitor) {
			mLocked = true;
		}
	}

	public boolean isLock() {
		synchronized (mMonitor) {
			return mLocked;
		}
	}
}
