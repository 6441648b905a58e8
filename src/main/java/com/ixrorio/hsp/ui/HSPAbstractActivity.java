package com.ixrorio.hsp.ui;

import android.app.Activity;

/**
 * An SDK activity that ends its work with finishedSafely(); destroyed before that, it gets
 * onDestroyUnsafely() to report the interruption.
 */
public abstract class HSPAbstractActivity extends Activity {
	private boolean mFinishedSafely;

	protected void finishedSafely() {
		mFinishedSafely = true;
		finish();
	}

	protected void onDestroyUnsafely() {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (!mFinishedSafely) {
			onDestroyUnsafely();
		}
	}
}
