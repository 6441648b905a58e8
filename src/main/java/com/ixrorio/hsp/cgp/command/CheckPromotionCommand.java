/*
 * Runs one promotion check: it starts an 88-second timer that only sets a flag, asks the CGP
 * server through PromotionProcessor, then builds a CGPResponse and a per-shape promotion map,
 * checks the client reward DB and reports impressions. The timer does not interrupt anything, so
 * each step up to the map build rereads the flag and turns a late result into a failure. Every
 * outcome is delivered on the UI thread to whichever callback the constructor set. When the server
 * lists no promotions, the command also stores an empty response and map in CGPService.
 */
package com.ixrorio.hsp.cgp.command;

import android.content.Context;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.cgp.HSPCGP;
import com.ixrorio.hsp.cgp.constant.CGPType;
import com.ixrorio.hsp.cgp.core.CGPService;
import com.ixrorio.hsp.cgp.model.PromotionCheckInfo;
import com.ixrorio.hsp.cgp.model.PromotionItem;
import com.ixrorio.hsp.cgp.model.PromotionState;
import com.ixrorio.hsp.cgp.processor.PromotionProcessor;
import com.ixrorio.hsp.cgp.response.CGPResponse;
import com.ixrorio.hsp.ui.UiThreadUtil;
import com.ixrorio.hsp.util.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class CheckPromotionCommand extends CGPCommand {
	private final String TAG = "CheckPromotionCommand";
	/**
	 * Only one of the two callbacks is set, depending on the constructor used; both respond
	 * methods use mCallback when it is non-null and otherwise mMapCallback.
	 */
	private HSPCGP.CheckPromotionCB			mCallback;
	private HSPCGP.CheckPromotionMapCB		mMapCallback;
	/**
	 * Volatile because the Timer thread writes it while the thread executing run() reads it
	 * between steps.
	 */
	private volatile boolean isTimeout = false;
	/**
	 * One Timer per command; once cancelled, a java.util.Timer rejects new schedules, so
	 * startPromotionTimer on the same instance would log an IllegalStateException.
	 */
	private Timer	mTimer = new Timer();
	
	/**
	 * Constructor for the single-state callback
	 * @param context
	 * @param loginId
	 * @param loginToken
	 * @param callback
	 */
	public CheckPromotionCommand(Object context, Object loginId, long loginToken, HSPCGP.CheckPromotionCB callback) {
		super(context, loginId, loginToken);
		// mMapCallback stays null, so every response goes out in the single-state form.
		this.mCallback = callback;
	}
	
	/**
	 * Constructor for the map callback
	 * @param context
	 * @param loginId
	 * @param loginToken
	 * @param callback
	 */
	public CheckPromotionCommand(Object context, Object loginId, long loginToken, HSPCGP.CheckPromotionMapCB callback) {
		super(context, loginId, loginToken);
		// mCallback stays null, so every response goes out as a map with one state per shape type.
		this.mMapCallback = callback;
	}
	
	/**
	 * Callback in the case of failing in the promotion check
	 * @param context
	 * @param code
	 * @param errorMessage
	 */
	private void respondCheckPromotionFail(final Object context, 
												final int code, 
												final String errorMessage){
		try {
			// Cancelling first keeps the timeout task from firing after the failure is reported; a
			// second cancel on the same Timer has no effect.
			mTimer.cancel();
			Log.e(TAG, errorMessage);
			// The callback is posted, so this method returns before the caller is notified.
			UiThreadUtil.runOnUiThread(new Runnable() {
				public void run() {
					HSPResult result = HSPResult.getResult("Promotion", code, errorMessage);
					if(mCallback != null) {
						// Single-state callers get CGP_NONE for every failure, with the failure
						// code carried only in the HSPResult.
						mCallback.onCheckPromotion(result, context, PromotionState.CGP_NONE);
					}else {
						
						// Map callers get all three shape types set to CGP_NONE, so a lookup of
						// any of these keys finds a value.
						HashMap<CGPType.ShapeType, PromotionState> promotionMap = 
								new HashMap<CGPType.ShapeType, PromotionState>();
						promotionMap.put(CGPType.ShapeType.NORMAL, PromotionState.CGP_NONE);
						promotionMap.put(CGPType.ShapeType.ENDING, PromotionState.CGP_NONE);
						promotionMap.put(CGPType.ShapeType.FREECHARGE, PromotionState.CGP_NONE);
						

						mMapCallback.onCheckPromotion(result, context, promotionMap);
					}
				}
			});
		
		}catch(Exception e) {
			// If posting fails, the error is only logged and no callback reaches the caller.
			Log.e(TAG, "respondCheckPromotionFail exception : " , e);
		}
	}

	/**
	 * Callback in the case of success in the promotion check
	 * @param context
	 * @param cgpResponse
	 */
	private void respondCheckPromotionSuccess(final Object context, 
												final CGPResponse cgpResponse){
		try 	{		
			UiThreadUtil.runOnUiThread(new Runnable() {
				public void run() {	
					PromotionState promotionState = PromotionState.CGP_NONE;
					// Code 0 marks success for both callback forms.
					HSPResult result = HSPResult.getResult("Promotion", 0);	
					if(mCallback != null) {
						// Single-state callers see only the NORMAL shape's current status; other
						// shapes are reachable only through the map callback.
						mCallback.onCheckPromotion(result, context, cgpResponse.getCurPromotionStatus(CGPType.ShapeType.NORMAL));
					}else {
						mMapCallback.onCheckPromotion(result, context, cgpResponse.getPromotionStatusMap());
					}
				}
			});


		}catch(Exception e) {
			Log.e(TAG, "respondCheckPromotionSuccess exception : " , e);
		}
	}
	
	/**
	 * TimerTask schedule set up
	 */
	private void startPromotionTimer(){
		try {
			TimerTask task = new TimerTask() {
				@Override
				public void run() {
					// The task only raises the flag; the blocking server call keeps running, and
					// run() notices the timeout at its next check.
					Log.e(TAG, "Promotion Timeout : True");
					isTimeout = true;
				}	
			};
			
			// 88 seconds
			mTimer.schedule(task, 88000);
		}catch(Exception e) {
			Log.e(TAG, "checkPromotionTimer exception : " , e);
		}
	}
	
	/**
	 * Run Process 
	 */
	@Override
	public void run() {
		try {
			// When the request instance check fails, run() returns without any callback.
			if(!checkRequestInstance()) {
				return;
			}
			
			/** 
			* Step1. Start Timer Task
			* 	+start promotion (promotion check) timer(schedule method) 
			*/
			
			Log.d(TAG, "********  check promotion step 1 : Timer Start ********");
			// The timer must start before the server call so that the call's own duration counts
			// toward the 88 seconds.
			startPromotionTimer();
			
			
			/**
			 * Step2. sending cgp info to via http 
			 */
			Log.d(TAG, "********  check promotion step 2 : Request CGP Server - check promotion  ********");


			PromotionCheckInfo promotionCheckInfo = PromotionProcessor.requestCGPServer(mHttpRequest);
			
			/**
			 * Step3. Check to if timeout for CGPServer communication 
			 */
			Log.d(TAG, "********  check promotion step 3 : CGP Server Timeout Check ********");
			// Example: if the server answers after 90 seconds, isTimeout is already true, so even
			// a valid answer is reported as failure 1001.
			if(isTimeout || promotionCheckInfo == null) {
				respondCheckPromotionFail(mContext, 1001, "ResultMap is null. Timeout : " + isTimeout);
				return;
			}
			
			/**
			 * Step4. Check CGPData info
			 */
			Log.d(TAG, "********  check promotion step 4 : CGP data Check ********");
			
			// Not exists any promotion.
			if(promotionCheckInfo.getPromoInfoList() == null) {
				// A null list, not an empty one, means no promotions: the timer is stopped,
				// CGPService gets a CGPResponse(0) and an empty map, and the caller is told
				// success.
				Log.d(TAG, "Not exists any promotion.");
				mTimer.cancel();
				CGPResponse response = new CGPResponse(0);
				CGPService.getInstance().setCgpResponse(response);
				CGPService.getInstance().setPromotionMap(new HashMap<CGPType.ShapeType, List<PromotionItem>>());
				respondCheckPromotionSuccess(mContext, response);
				return;
			}
			
			/**
			 * Step5. Get CGPResponse Object
			 */
			Log.d(TAG, "********  check promotion step 5 : Get CGPResponse Object ********");
			// Timeout is rechecked because building the response happens after the timer may have
			// fired; failure here is code 1003.
			CGPResponse cgpResponse = PromotionProcessor.getCGPResponse(promotionCheckInfo);
			if(isTimeout || cgpResponse == null) {
				respondCheckPromotionFail(mContext, 1003, "Getting promotion info error. Timeout : " + isTimeout);
				return;
			}
			
			/**
			 * Step6. Get PromotionInfo Object
			 */
			Log.d(TAG, "********  check promotion step 6 : Get PromotionInfo Object ********");
			HashMap<CGPType.ShapeType, List<PromotionItem>> promotionMap = PromotionProcessor.getPromotionInfo(cgpResponse);
			// Failure code 1004 covers both a null map and a timeout during the map build.
			if(isTimeout || promotionMap == null) {
				respondCheckPromotionFail(mContext, 1004, "Getting promotion info error. Timeout : " + isTimeout);
				return;
			}

			/**
			 * Step7. Timer Cancel
			 */
			Log.d(TAG, "********  check promotion step 7 : Timer cancel ********");
			// From here on isTimeout is no longer read, so the DB and impression checks below run
			// to completion however long they take.
			mTimer.cancel();
			
			/**
			 * Step8. Client DB check for Reward validation 
			 */
			Log.d(TAG, "********  check promotion step 8 : Check Client DB for Reward Validation ********");
			// Failure code 1006; respondCheckPromotionFail cancels the already cancelled timer
			// again, which is harmless.
			if(!PromotionProcessor.checkRewardDB(mContext, promotionMap)) {
				respondCheckPromotionFail(mContext, 1006, "Client DB Error.");
				return;
			}

				
			/**
			 * Step9. Check report impression
			 */
			Log.d(TAG, "********  check promotion step 9 : Check Report Impression ********");
			// mContext is cast to an Android Context here; an object of another type throws
			// ClassCastException, which the outer catch logs without notifying the caller.
			if(!PromotionProcessor.checkReportImpression((Context)mContext, cgpResponse, promotionMap)) {
				respondCheckPromotionFail(mContext, 1007, "Promotion & Reward info parsing error.");
				return;
			}
			
			/**
			 * Step11. Respond Success
			 */

			Log.d(TAG, "********  check promotion step 11 : Response Success ********");
			respondCheckPromotionSuccess(mContext, cgpResponse);
			
		}catch(Exception e) {
			// An exception in any step is only logged, so the caller receives no callback in that
			// case.
			Log.e(TAG, "CheckPromotionCommand run exception : " , e);
		}
		
	}

	
}
