package com.ixrorio.hsp.ui;

import android.os.Bundle;

/**
 * A part of the SDK's screen, following the SDK activity's life cycle.
 */
public abstract class BaseViewContainer {
	protected void onCreate() {
	}

	protected void onResume() {
	}

	protected void onRotate(int orientation) {
	}

	protected void onPause() {
	}

	protected void onClose() {
	}

	protected void onRestoreInstanceState(Bundle savedInstanceState) {
	}

	protected void onSaveInstanceState(Bundle outState) {
	}

	protected void onWindowFocusChanged(boolean hasFocus) {
	}
}
