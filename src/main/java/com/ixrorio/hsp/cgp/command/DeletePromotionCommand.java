/*
 * Asks the mashup server to delete a promotion record for the member given in the request, then
 * waits up to 88 seconds on a per-command lock for the handler to store the result and notify. The
 * outcome is only logged; no local DB row is changed and no callback is made.
 */
package com.ixrorio.hsp.cgp.command;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.cgp.model.PromotionResultInfo;
import com.ixrorio.hsp.cgp.request.HttpRequest;
import com.ixrorio.hsp.core.HSPUiResHandler;
import com.ixrorio.hsp.core.MashupMessageUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.xdr.hsp13.request.ReqDeletePromotionRecord;
import com.ixrorio.hsp.xdr.hsp13.response.AnsDeletePromotionRecord;

public class DeletePromotionCommand extends CGPCommand {
	private final String TAG = "CompletePromotionCommand";
	/**
	 * Per-command monitor shared by the waiting requester and the response handler.
	 */
	private final Object lock = new Object();
	
	/**
	 * Constructor
	 * @param context
	 * @param loginId
	 * @param loginToken
	 */
	public DeletePromotionCommand(Object context, Object loginId, long loginToken) {
		super(context, loginId, loginToken);
	}
	

	/**
	 * Returns delInfo in every case, filled only if the answer arrived within the wait.
	 */
	private PromotionResultInfo requestMeshupDelPmt(HttpRequest httpRequest) {
		final PromotionResultInfo delInfo = new PromotionResultInfo();
		HSPUiResHandler resHandler = new HSPUiResHandler() {			
			@Override
			public void onReceive(Object object, HSPResult result, byte[] buf) {
				// Holding the lock here means the notify can only happen once the requester is
				// waiting.
				synchronized(lock) {
					AnsDeletePromotionRecord ansMsg = new AnsDeletePromotionRecord();
					MashupMessageUtil.load(ansMsg, buf);
					delInfo.setResult(ansMsg.result);
					
					Log.d(TAG, "requestMeshupDelPmt: " + delInfo);
					lock.notify();
				}
			}
		};
		
		ReqDeletePromotionRecord reqMsg = new ReqDeletePromotionRecord();
		MashupMessageUtil.makeHeader(reqMsg.header);
		// A missing or non-numeric memberNo throws NumberFormatException, which run() catches
		// before anything is sent.
		reqMsg.memberNo = Long.valueOf(httpRequest.parameterMap.get("memberNo"));
		// Always 0, whatever promotionId the request parameters hold.
		reqMsg.promotionId = 0;
		Log.d(TAG, "reqMsg : requestMeshupDelPmt : memberNo " + reqMsg.memberNo);
		Log.d(TAG, "reqMsg : requestMeshupDelPmt :  promotionId " + reqMsg.promotionId);

		// Sent under the lock so a fast answer blocks in onReceive until wait() releases it.
		synchronized(lock) {
			MashupMessageUtil.request(reqMsg, resHandler);
			try {
				// Gives up after 88000 ms; an interrupt is logged and the possibly unfilled result
				// is still returned.
				lock.wait(88000);
			} catch (InterruptedException e) {
				Log.e(TAG, "requestMeshupDelPmt exception : " , e);
			}

			return delInfo;
		}
	}

	
	/**
	 * Run process
	 */
	@Override
	public void run() {
		try  {
			if(!checkRequestInstance()) {
				return;
			}
			
			/**
			 * Request MashupServer.
			 */
			PromotionResultInfo promotionResInfo = requestMeshupDelPmt(mHttpRequest);
			
			/**
			 * Check result and process.
			 */
			if(promotionResInfo == null) {
				Log.e(TAG, "No response from the CGP Server.");
				return;
			} 
	
			int consumedResCode = promotionResInfo.getResult();
			// Any non-zero result is logged as an error; nothing else depends on it.
			if (consumedResCode == 0) {
				Log.d(TAG, "DeletePromotionCommand success");  
			}else{
				Log.e(TAG, "DeletePromotionCommand error - Status : " + consumedResCode);  
			}
		
		} catch(Exception e) {
			Log.e(TAG, "Fail to request the messsage notifying reward completion. " + e.getMessage(), e);
		}
	}

}
