package com.ixrorio.hsp.ui;

import android.view.View;

/**
 * The SDK screen's navigation bar, shown under the top bar when the URI table names one
 * ("gnb") and the screen doesn't hide it.
 */
public abstract class GnbViewContainer extends BaseViewContainer {
	public abstract View getView();
}
