/*
 * Sends a custom key and numeric value for a member and game, taken from an HTTP request's
 * parameters. It waits up to 88 seconds for the answer and passes the result code to an optional
 * callback. run() checks the request and calls requestMeshupCstmData, which builds the message,
 * sends it with a handler and waits on the per-command lock. The handler loads the answer bytes,
 * stores the result and notifies. The callback receives an HSPResult made from the "CGPSERVICE"
 * domain and that code.
 */
package com.ixrorio.hsp.cgp.command;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.cgp.HSPCGP;
import com.ixrorio.hsp.cgp.model.PromotionResultInfo;
import com.ixrorio.hsp.cgp.request.HttpRequest;
import com.ixrorio.hsp.core.HSPUiResHandler;
import com.ixrorio.hsp.core.MashupMessageUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.xdr.hsp13.request.ReqSingleGameSendCustomData;
import com.ixrorio.hsp.xdr.hsp13.response.AnsSingleGameSendCustomData;

import java.util.Map;

public class SendCustomDataCommand extends CGPCommand{
	private final String TAG = "CustomDataCommand";
	/**
	 * May be null; then results are only logged.
	 */
	private HSPCGP.HSPSendCustomDataCB callback;
	/**
	 * One per command (one request), so notify() wakes only the thread waiting for this answer.
	 */
	private final Object lock = new Object();

	public SendCustomDataCommand(Object request, Object response, long time_ms, HSPCGP.HSPSendCustomDataCB cb){
		super(request, response, time_ms);
		callback = cb;
	}

	private PromotionResultInfo requestMeshupCstmData(HttpRequest req) {
		final PromotionResultInfo strtInfo = new PromotionResultInfo();
		// AnsSingleGameSendCustomData 응답이 오면 결과를 strtInfo에 담고 기다리던 스레드를 깨운다.
		HSPUiResHandler singleCallbackStart = new HSPUiResHandler() {
			@Override
			public void onReceive(Object sender, HSPResult result, byte[] data) {
				synchronized (lock) {
					// resdata를 객체화 한다.
					AnsSingleGameSendCustomData ansfromCGP = new AnsSingleGameSendCustomData();
					MashupMessageUtil.load(ansfromCGP, data);
					strtInfo.setResult(ansfromCGP.result);
					Log.d(TAG, "PromotionCustomData send : " + strtInfo);
					lock.notify();
				}
			}
		};
		ReqSingleGameSendCustomData reqForCGP = new ReqSingleGameSendCustomData();
		MashupMessageUtil.makeHeader(reqForCGP.header);
		//저장대상멤버정보(Key) 설정
		Map<String, String> reqParameterMap = req.parameterMap;
		reqForCGP.memberNo = Long.valueOf(reqParameterMap.get("memberNo"));
		reqForCGP.gameNo = Integer.valueOf(reqParameterMap.get("gameNo"));
		reqForCGP.customKey = reqParameterMap.get("customKey");
		// A missing or non-numeric value throws NumberFormatException; run() catches it and gives
		// the callback -1, as after a timeout.
		reqForCGP.customValue = Long.valueOf(reqParameterMap.get("customValue"));
		// Sending while holding the lock makes a handler on another thread wait until wait()
		// releases it, so its notify cannot be lost before the wait begins.
		synchronized (lock) {
			MashupMessageUtil.request(reqForCGP, singleCallbackStart);
			try {
				// CGP이 콜백을 부르기를 기다린다.
				lock.wait(88000L);
			} catch (InterruptedException e) {
				Log.e(TAG, "requestCGPServer exception : ", e);
			}
			// On timeout or interrupt, the result holds only what the handler had stored before
			// then.
			return strtInfo;
		}
	}
	@Override
	public void run() {
		try {
			if(checkRequestInstance() == true){
				PromotionResultInfo strtInfo = requestMeshupCstmData(mHttpRequest);
				if(strtInfo == null){
					Log.e(TAG, "No response from the CGP Server.");
					
				}else {
					int status = strtInfo.getResult();
					Log.d(TAG, "Status : " + status);
					if(status != 0) {
						Log.d(TAG, "duplicated CustomDataCommand");
					}
					if(callback != null){
						// Example: an answer result of 0 gives getResult("CGPSERVICE", 0); a
						// nonzero code is passed on the same way, after one extra log line.
						HSPResult mcResult = HSPResult.getResult("CGPSERVICE", status);
						callback.onSendCustomData(mcResult);
					}
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "Fail to request the messsage notifying promotion starts.", e);
			// This covers every exception thrown inside run(), including failures while sending or
			// loading the answer, not only parameter parsing.
			if(callback != null){
				callback.onSendCustomData(HSPResult.getResult("CGPSERVICE", -1));
			}
		}

	}

}
