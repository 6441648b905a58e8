/*
 * Reports a reward completion to the mashup server and keeps the local CGP DB row for this
 * promotion and member in step with CompleteInstallPromotionCommand, which shares the same
 * statuses. Before the request, a missing row is inserted at status 1 and a row at 2 moves to 3;
 * after a success answer, a row at 3 returns to 2 and any other row is deleted. The request is
 * sent with a response handler, and the calling thread waits on a per-command lock for up to 88
 * seconds until the handler records the server's result and notifies.
 */
package com.ixrorio.hsp.cgp.command;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.cgp.db.CGPDBManager;
import com.ixrorio.hsp.cgp.db.CGPDBObject;
import com.ixrorio.hsp.cgp.model.PromotionResultInfo;
import com.ixrorio.hsp.cgp.request.HttpRequest;
import com.ixrorio.hsp.core.HSPUiResHandler;
import com.ixrorio.hsp.core.MashupMessageUtil;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.xdr.hsp13.request.ReqSingleGameRewardCompleted;
import com.ixrorio.hsp.xdr.hsp13.response.AnsSingleGameRewardCompleted;

import java.util.Map;

public class CompletePromotionCommand extends CGPCommand {
	private final String TAG = "CompletePromotionCommand";
	/**
	 * One per command (one request). The response handler notifies on it to wake the thread
	 * waiting in requestMeshupCpltPmt for this answer.
	 */
	private final Object lock = new Object();
	
	/**
	 * Constructor
	 * @param context
	 * @param loginId
	 * @param loginToken
	 */
	public CompletePromotionCommand(Object context, Object loginId, long loginToken) {
		super(context, loginId, loginToken);
	}
	

	/**
	 * Always returns cpltInfo, filled or not; a timed-out wait leaves the result as the handler
	 * never set it, and run() reads it as given.
	 */
	private PromotionResultInfo requestMeshupCpltPmt(HttpRequest httpRequest) {
		final PromotionResultInfo cpltInfo = new PromotionResultInfo();
		HSPUiResHandler resHandler = new HSPUiResHandler() {			
			@Override
			public void onReceive(Object object, HSPResult result, byte[] buf) {
				// Synchronizing on the same lock stops the handler from notifying until the
				// requester is inside wait(), so the wake-up can't be lost.
				synchronized(lock) {
					AnsSingleGameRewardCompleted ansMsg = new AnsSingleGameRewardCompleted();
					MashupMessageUtil.load(ansMsg, buf);
					cpltInfo.setResult(ansMsg.result);
					
					Log.d(TAG, "PromotionCompleteInfo: " + cpltInfo);
					lock.notify();
				}
			}
		};
		
		ReqSingleGameRewardCompleted reqMsg = new ReqSingleGameRewardCompleted();
		MashupMessageUtil.makeHeader(reqMsg.header);
		Map<String, String> headers = httpRequest.parameterMap;
		// Fields come from the request parameters; a missing or non-numeric one throws
		// NumberFormatException before the request is sent, and run() logs it.
		reqMsg.memberNo = Long.valueOf(headers.get("memberNo"));
		reqMsg.gameNo =  Integer.valueOf(headers.get("gameNo"));
		reqMsg.promotionId =  Integer.valueOf(headers.get("promotionId"));

		// The request goes out under the lock, so even an immediate answer waits in onReceive
		// until wait() releases it.
		synchronized(lock) {
			MashupMessageUtil.request(reqMsg, resHandler);
			try {
				// Returns after notify, after 88000 ms, or on a spurious wake-up; an interrupt is
				// only logged and the result object is still returned.
				lock.wait(88000);
			} catch (InterruptedException e) {
				Log.e(TAG, "requestCGPServer exception : " , e);
			}

			return cpltInfo;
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
			
			//============================= DB Control ====================================//
			int promoId = Integer.parseInt(mHttpRequest.parameterMap.get("promotionId"));
			String[] params = new String[2];
			params[0] = String.valueOf(promoId);
			params[1] = String.valueOf(HSPCore.getInstance().getMemberNo());
			
			CGPDBObject _promo = null;
			// Looks up the row keyed by promotion id and member number, the same key the success
			// branch reads again.
			_promo = CGPDBManager.getInstance().selectData(ResourceUtil.getContext(), params);
			
			if(_promo == null) {
				
				// No row yet: inserted at status 1, so a success answer later deletes it through
				// the else branch below.
				CGPDBObject head = new CGPDBObject(
						promoId,
						String.valueOf(HSPCore.getInstance().getMemberNo()),
						1);

				CGPDBManager.getInstance().insert(ResourceUtil.getContext(), head);

			} else if(_promo!= null && _promo.getPromoId() == promoId && _promo.getStatus() == 2){
				CGPDBObject object = new CGPDBObject(
						promoId,
						String.valueOf(HSPCore.getInstance().getMemberNo()),
						3);
				CGPDBManager.getInstance().update(ResourceUtil.getContext(), object);
			}
			//============================= DB Control ====================================//
			
			/**
			 * Request MashupServer.
			 */
			PromotionResultInfo promotionResInfo = requestMeshupCpltPmt(mHttpRequest);
			
			/**
			 * Check result and process.
			 */
			if(promotionResInfo == null) {
				Log.e(TAG, "No response from the CGP Server.");
				return;
			} 

			// Only code 0 touches the DB again; codes 1 and others just log, leaving the row as
			// set above.
			int consumedResCode = promotionResInfo.getResult();
			if (consumedResCode == 0) {
				Log.d(TAG, "completeReward success");  

				//============================= DB Control ====================================//
				// The row as it is now: 3 while the install reward is still pending, which goes back to 2.
				_promo = CGPDBManager.getInstance().selectData(ResourceUtil.getContext(), params);
				if(_promo != null && _promo.getPromoId() == promoId && _promo.getStatus() == 3){

					CGPDBObject object = new CGPDBObject(
							promoId,
							String.valueOf(HSPCore.getInstance().getMemberNo()),
							2);
					CGPDBManager.getInstance().update(ResourceUtil.getContext(), object);

				} else {
					// Example: row at 2 before the call, moved to 3, success answer, row read as
					// 3, back to 2; a row inserted at 1 instead ends up deleted.
					CGPDBManager.getInstance().delete(ResourceUtil.getContext(), promoId);
				}
				
			} else if (consumedResCode == 1){
				Log.e(TAG, "completeReward error or one reward completed - Status : " + consumedResCode);  
			} else {
				Log.d(TAG, "completeReward error or one reward completed - Status : " + consumedResCode);  
			}
		
		} catch(Exception e) {
			// DB updates done before the exception remain in place.
			Log.e(TAG, "Fail to request the messsage notifying reward completion. " + e.getMessage(), e);
		}
	}

}
