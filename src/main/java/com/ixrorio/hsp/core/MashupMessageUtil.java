package com.ixrorio.hsp.core;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.mashup.HSPMashupService;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.xdr.hsp13.RequestHeader;

import java.net.SocketTimeoutException;
import java.util.concurrent.atomic.AtomicInteger;

import XDR.XDRMessage;

/**
 * Sends XDR requests over the mashup transport (HSPMashupService) and reads their answers.
 */
public class MashupMessageUtil {
	private static final String TAG = "MashupMessageUtil";
	private static final AtomicInteger sTransactionId = new AtomicInteger();

	public static void makeHeader(RequestHeader header) {
		header.transactionId = sTransactionId.incrementAndGet();
	}

	/**
	 * Sends the request on a pool thread. The handler gets the transport result (code 0 when
	 * the answer arrived; 4098 on a timeout or no answer, 61441 when the request can't be sent)
	 * with the answer's bytes.
	 */
	public static void request(final XDRMessage request, final HSPResHandler handler) {
		HSPThreadPoolManager.execute(new Runnable() {
			@Override
			public void run() {
				HSPResult result;
				byte[] answer = null;
				try {
					answer = HSPMashupService.requestSync(request.Save());
					result = answer != null ? HSPResult.getSuccessResult("MASHUP") : HSPResult.getResult("MASHUP", 4098, "No answer from the mashup server.");
				} catch (SocketTimeoutException e) {
					result = HSPResult.getResult("MASHUP", 4098, e.toString());
				} catch (Exception e) {
					Log.e(TAG, "mashup request failed", e);
					result = HSPResult.getResult("MASHUP", 61441, e.toString());
				}
				HandlerDelegator.delegateEventHolder(handler, null, result, answer);
			}
		});
	}

	/** Fills the answer from its XDR bytes; bytes that can't be read are logged and leave it as it was. */
	public static void load(XDRMessage answer, byte[] data) {
		try {
			answer.Load(data, 0);
		} catch (Exception e) {
			Log.e(TAG, "Fail to load " + answer.getClass().getSimpleName(), e);
		}
	}
}
