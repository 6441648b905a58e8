/*
 * Turns two system broadcasts into start requests for AtomService. A package-install broadcast
 * forwards the installed package name with ACTION_PKG_ADDED. A connectivity change that leaves an
 * active, connected network sends ACTION_RETRY, and any other action is only logged.
 */
package com.jalbevel.atom;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

public class AtomReceiver extends BroadcastReceiver {
	private final String TAG = this.getClass().getName();

	/**
	 * True only for a non-null intent whose action is the package-added broadcast; a null intent
	 * or a null action yields false.
	 */
	private boolean isPkgAddNoti(Intent intent) {
		if (intent != null) {
			String action = intent.getAction();

			if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
				return true;
			}

			return false;
		}

		return false;
	}

	/**
	 * Same check as isPkgAddNoti, but for the connectivity-change broadcast.
	 */
	private boolean isNetworkChangedNoti(Intent intent) {
		if (intent != null) {
			String action = intent.getAction();

			if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
				return true;
			}

			return false;
		}

		return false;
	}

    @Override
	public void onReceive(Context context, Intent intent) {
		Log.d(TAG, "intent Action : " + intent.getAction());

		if (isPkgAddNoti(intent)) {
			// For package broadcasts the data URI has the form package:<name>, so its
			// scheme-specific part is the bare package name that is handed to the service.
			Uri uri = intent.getData();
			Log.d(TAG, "Package Added : " + uri.getSchemeSpecificPart());
			String pkgName = uri.getSchemeSpecificPart();
			Intent i = new Intent(context, AtomService.class);
			i.putExtra(AtomService.EXTRA_KEY_PACKAGE_NAME, pkgName);
			i.setAction(AtomService.ACTION_PKG_ADDED);
			context.startService(i);
		} 
        else if (isNetworkChangedNoti(intent)) {
			Log.d(TAG, "Network changed notification received.");
			NetworkInfo info = ((ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE))
					.getActiveNetworkInfo();

			// With no active network there is nothing to retry, so the service is not started; a
			// network that exists but is not yet connected is also ignored.
			if (info == null) {
				return;
			}

            if (info.isConnected()) {
				Intent i = new Intent(context, AtomService.class);
				i.setAction(AtomService.ACTION_RETRY);
				context.startService(i);
			}
		}
	}
}
