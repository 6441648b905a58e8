package com.ixrorio.hsp.util;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.ui.ResourceUtil;

public class HSPResultUtil {

	/** Shows the result's detail in a dialog on the current activity; OK calls the listener. */
	public static void showErrorAlertDialog(HSPResult result, DialogInterface.OnClickListener listener) {
		new AlertDialog.Builder(ResourceUtil.getActivity())
				.setMessage(result.getDetail() + " (" + result.getCode() + ")")
				.setCancelable(false)
				.setPositiveButton(android.R.string.ok, listener)
				.show();
	}
}
