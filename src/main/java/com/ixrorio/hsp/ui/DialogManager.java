package com.ixrorio.hsp.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's alerts and progress dialogs, shown on the UI thread over the SDK's activity (or
 * the game's, when the SDK UI is closed).
 */
public class DialogManager {
	private static Dialog sDialog;
	private static final List<ProgressDialog> sProgressDialogs = new ArrayList<ProgressDialog>();

	private static Activity getActivity() {
		return ResourceUtil.getActivity();
	}

	private static void show(final AlertDialog.Builder builder) {
		UiThreadUtil.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				closeDialog();
				sDialog = builder.show();
			}
		});
	}

	public static void showAlertDialogWithTwoButtonWithBuilder(AlertDialog.Builder builder, String title, String msg,
			String positiveText, DialogInterface.OnClickListener positiveListener,
			String negativeText, DialogInterface.OnClickListener negativeListener) {
		show(builder.setTitle(title).setMessage(msg).setCancelable(false)
				.setPositiveButton(positiveText, positiveListener).setNegativeButton(negativeText, negativeListener));
	}

	public static void showAlertDialogWithOkButton(String msg, DialogInterface.OnClickListener listener) {
		showAlertDialogWithOkButton(null, msg, listener);
	}

	public static void showAlertDialogWithOkButton(String title, String msg, DialogInterface.OnClickListener listener) {
		show(new AlertDialog.Builder(getActivity()).setTitle(title).setMessage(msg).setCancelable(false)
				.setPositiveButton(android.R.string.ok, listener));
	}

	public static void showProgressDialog(final boolean cancelable) {
		UiThreadUtil.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ProgressDialog dialog = new ProgressDialog(getActivity());
				dialog.setCancelable(cancelable);
				dialog.show();
				synchronized (sProgressDialogs) {
					sProgressDialogs.add(dialog);
				}
			}
		});
	}

	/** Closes the progress dialog shown last. */
	public static void closeProgressDialog() {
		UiThreadUtil.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				synchronized (sProgressDialogs) {
					if (!sProgressDialogs.isEmpty()) {
						sProgressDialogs.remove(sProgressDialogs.size() - 1).dismiss();
					}
				}
			}
		});
	}

	public static void closeAllProgressDialog() {
		UiThreadUtil.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				synchronized (sProgressDialogs) {
					for (ProgressDialog dialog : sProgressDialogs) {
						dialog.dismiss();
					}
					sProgressDialogs.clear();
				}
			}
		});
	}

	/** Closes the alert shown last. */
	public static void closeDialog() {
		if (sDialog != null) {
			sDialog.dismiss();
			sDialog = null;
		}
	}
}
