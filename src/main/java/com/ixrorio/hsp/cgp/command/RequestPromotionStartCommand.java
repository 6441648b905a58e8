/*
 * Sends a promotion-start message built from an HTTP request's parameters and blocks the calling
 * thread until the answer arrives or 88 seconds pass. run() checks the request and calls
 * requestMeshupStrtPmt. That method builds a ReqPromotionStart2, sends it with a handler and waits
 * on the per-command lock. The handler loads the answer bytes, stores the result code and notifies
 * the lock. The result is only logged.
 */
package com.ixrorio.hsp.cgp.command;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.cgp.model.PromotionResultInfo;
import com.ixrorio.hsp.cgp.request.HttpRequest;
import com.ixrorio.hsp.core.HSPUiResHandler;
import com.ixrorio.hsp.core.MashupMessageUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.xdr.hsp13.request.ReqPromotionStart2;
import com.ixrorio.hsp.xdr.hsp13.response.AnsPromotionStart2;

import java.util.Map;

public class RequestPromotionStartCommand extends CGPCommand{
	private final String TAG = "RequestPromotionStartCommand";
	
	/**
	 * One per command (one request), so notify() wakes only the thread waiting for this answer.
	 */
	private final Object lock = new Object();

	public RequestPromotionStartCommand(Object request, Object response, long time_ms){
		super(request, response, time_ms);
	}
	private PromotionResultInfo requestMeshupStrtPmt(HttpRequest req){
		final PromotionResultInfo strtInfo = new PromotionResultInfo();
		// AnsPromotionStart2 응답이 오면 결과를 strtInfo에 담고 기다리던 스레드를 깨운다.
		HSPUiResHandler singleCallbackStart = new HSPUiResHandler() {
			@Override
			public void onReceive(Object ctx, HSPResult result, byte[] resData) {
				// resdata를 객체화 한다.
				synchronized (lock) {
					AnsPromotionStart2 ansfromCGP = new AnsPromotionStart2();
					MashupMessageUtil.load(ansfromCGP, resData);
					
					strtInfo.setResult(ansfromCGP.result);
					Log.d(TAG, "PromotionCompleteInfo: " + strtInfo);
    			
					lock.notify();					
				}
			}
		};
		ReqPromotionStart2 reqForCGP = new ReqPromotionStart2();
		MashupMessageUtil.makeHeader(reqForCGP.header);
		
		Map<String, String> reqParameterMap = req.parameterMap;
		
		// memberNo, gameNo and promotionId must be present and numeric; a missing or bad value
		// throws NumberFormatException before anything is sent, and run() catches and logs it.
		reqForCGP.memberNo = Long.valueOf(reqParameterMap.get("memberNo"));
		reqForCGP.gameNo = Integer.valueOf(reqParameterMap.get("gameNo"));
		reqForCGP.promotionId = Integer.valueOf(reqParameterMap.get("promotionId"));
		reqForCGP.deviceId = reqParameterMap.get("deviceId");
		// The request is sent while this thread holds the lock, so a handler running on another
		// thread blocks at its own synchronized block until wait() releases the lock; its notify
		// therefore cannot come before the wait starts.
		synchronized (lock) {
			MashupMessageUtil.request(reqForCGP, singleCallbackStart);
			try {
				// CGP이 콜백을 부르기를 기다린다.
				lock.wait(88000L);
			} catch (InterruptedException e) {
				// After an interrupt, or when the wait times out, strtInfo is returned with only
				// what the handler had set by then.
				Log.e(TAG, "requestCGPServer exception : ", e);
			}
			return strtInfo;

		}
	}
	@Override
	public void run() {
		try {
			if(checkRequestInstance() == true){
				PromotionResultInfo strtInfo = requestMeshupStrtPmt(mHttpRequest);
				if(strtInfo == null){
					Log.e(TAG, "No response from the CGP Server.");
					
				}else {
					int status = strtInfo.getResult();
					Log.d(TAG, "Status : " + status);
					if(status != 0) {
						Log.d(TAG, "duplicated requestPromotionStart");
					}
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "Fail to request the messsage notifying promotion starts.", e);
		}

	}

}
