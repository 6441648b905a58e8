package com.ixrorio.hsp.core;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.ui.UiThreadUtil;

/**
 * Hands a result to its handler: on the UI thread for the Ui handlers, on the calling thread
 * for the others. A null handler is skipped.
 */
public class HandlerDelegator {

	public static void delegateEventHolder(HSPResHandler handler, Object sender, HSPResult result) {
		delegateEventHolder(handler, sender, result, null);
	}

	public static void delegateEventHolder(final HSPResHandler handler, final Object sender, final HSPResult result, final byte[] data) {
		if (handler == null)
			return;
		Runnable delivery = new Runnable() {
			@Override
			public void run() {
				handler.onReceive(sender, result, data);
			}
		};
		if (handler instanceof HSPUiResHandler)
			UiThreadUtil.runOnUiThread(delivery);
		else
			delivery.run();
	}

	public static void delegateEventHolder(HSPHttpResHandler handler, Object sender, HSPResult result) {
		delegateEventHolder(handler, sender, result, 0, null);
	}

	public static void delegateEventHolder(final HSPHttpResHandler handler, final Object sender, final HSPResult result, final int statusCode, final Object content) {
		if (handler == null)
			return;
		Runnable delivery = new Runnable() {
			@Override
			public void run() {
				handler.onReceive(sender, result, statusCode, content);
			}
		};
		if (handler instanceof HSPUiHttpResHandler)
			UiThreadUtil.runOnUiThread(delivery);
		else
			delivery.run();
	}
}
