package com.obdano.hsp.auth.ixrorio;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.ui.ResourceUtil;

/**
 * The logout view of an Ixrorio login (HSPCore opens it by name): the user confirms the logout,
 * or cancels it (16389) and stays logged in.
 */
public class LogoutViewHelper implements HSPCore.LogoutViewHelperBase {

	@Override
	public void openLogoutView(final Activity activity, final HSPCore.HSPLogoutCB callback) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new AlertDialog.Builder(activity)
						.setMessage(ResourceUtil.getString("hsp.auth.logout.confirm"))
						.setCancelable(false)
						.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								callback.onLogout(HSPResult.getSuccessResult("LOGINSERVICE"));
							}
						})
						.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								callback.onLogout(HSPResult.getResult("LOGINSERVICE", 16389, "Logout canceled."));
							}
						})
						.show();
			}
		});
	}
}
