/*
 * Acts as a login view that, as soon as it is constructed, starts the Weibo login activity for a
 * result from the app's current activity, so that result goes to that activity, not to this view.
 */
package com.obdano.hsp.auth.weibologin.view;

import android.content.Intent;

import com.ixrorio.hsp.ui.HSPUiUri;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.Log;
import com.obdano.hsp.auth.weibologin.HSPWeiboLoginActivity;
import com.cynebex.hsp.auth.login.view.ToastLoginView;

public class WeiboLoginView extends ToastLoginView {
	private static final String TAG = WeiboLoginView.class.getSimpleName();
	private static final int REQUEST_CODE = 1001;

	public WeiboLoginView(HSPUiUri uri) {
		super(uri);
		Log.d(TAG, TAG+" : "+uri.toString());
		Intent intent = new Intent(ResourceUtil.getContext(), HSPWeiboLoginActivity.class);
		ResourceUtil.getActivity().startActivityForResult(intent, REQUEST_CODE);
	}

}
