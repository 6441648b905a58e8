/*
 * Asks Play Games whether video capture can start right now and reports the answer to a Unity
 * receiver. job starts an asynchronous query. When the result arrives, the anonymous callback
 * sends okSign through the provider to the stored receiver object and method if capture is
 * available. Otherwise it sends a fixed failure text to the same receiver.
 */
package com.ixlerel.google.services;

import android.app.Activity;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.video.Videos.CaptureAvailableResult;
import com.ixlerel.common.IContextProvider;
import com.ixlerel.common.Logger;
import com.ixlerel.google.Service;

public class IsCaptureAvailable extends Service {
	String okSign;
	IContextProvider provider;
	String unityReceiverMethod;
	String unityReceiverName;

	public IsCaptureAvailable(IContextProvider provider, String unityReceiverName, String unityReceiverMethod,
			String okSign) {
		super();
		this.okSign = okSign;
		this.provider = provider;
		this.unityReceiverName = unityReceiverName;
		this.unityReceiverMethod = unityReceiverMethod;
	}

	@Override
	protected void job(Activity activity, GoogleApiClient api_client)
			throws Exception {
		super.job(activity, api_client);
		
		Logger.log("Querying isCaptureAvailable start.");
		// The second argument is a capture mode, passed as 0; the call returns at once and the
		// answer comes only through the callback set below.
		PendingResult<CaptureAvailableResult> pr = Games.Videos.isCaptureAvailable(api_client, 
				0);
		
		pr.setResultCallback(new ResultCallback<CaptureAvailableResult>() {

			@Override
			public void onResult(CaptureAvailableResult carr) {
				if (carr.isAvailable()) {
					Logger.log("recording available. sending ok sign " + okSign + " to " + unityReceiverMethod + " of "
							+ unityReceiverName);
					provider.callback(unityReceiverName, unityReceiverMethod, okSign);
				} else {
					Logger.log("recording not available. sending fail message to " + unityReceiverMethod + " of "
							+ unityReceiverName);
					// The receiver tells success from failure only by comparing the message with
					// okSign, so okSign must differ from this text.
					provider.callback(unityReceiverName, unityReceiverMethod, "Not available. Its probably already recording.");
				}
			}

		});
	}
}
