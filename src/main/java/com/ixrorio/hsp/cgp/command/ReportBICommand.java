/*
 * Sends promotion BI data from the request parameters to the mashup server, adding the library
 * version and the game number held by HSPCore. The requester blocks on a per-command lock for up
 * to 88 seconds until the response handler stores the server's result and notifies; the result is
 * only logged.
 */
package com.ixrorio.hsp.cgp.command;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.cgp.model.PromotionResultInfo;
import com.ixrorio.hsp.cgp.request.HttpRequest;
import com.ixrorio.hsp.core.HSPUiResHandler;
import com.ixrorio.hsp.core.HSPVersion;
import com.ixrorio.hsp.core.MashupMessageUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.xdr.hsp13.request.ReqReportPromotionScalableBI;
import com.ixrorio.hsp.xdr.hsp13.response.AnsReportPromotionScalableBI;

import java.util.Map;

public class ReportBICommand extends CGPCommand {
	private final String TAG = "ReportBICommand";
	/**
	 * Monitor for this command's single request, shared by the waiting thread and the handler.
	 */
	private final Object lock = new Object();
	
	/**
	 * Constructor
	 * @param context
	 * @param loginId
	 * @param loginToken
	 */
	public ReportBICommand(Object context, Object loginId, long loginToken) {
		super(context, loginId, loginToken);
	}
	
	/**
	 * Sends promotion BI data to the mashup server
	 * @param notiRequest
	 */

	private PromotionResultInfo reqMeshupReportPmt(HttpRequest notiRequest) {
		// Returned in every case; if no answer arrives within the wait, its result is never set by
		// the handler.
		final PromotionResultInfo reportInfo = new PromotionResultInfo();
		HSPUiResHandler resHandler = new HSPUiResHandler() {			
			@Override
			public void onReceive(Object object, HSPResult result, byte[] buf) {
				// The handler needs the lock, so it can't notify before the requester has entered
				// wait().
				synchronized(lock) {
					AnsReportPromotionScalableBI ansMsg = new AnsReportPromotionScalableBI();
					MashupMessageUtil.load(ansMsg, buf);
					reportInfo.setResult(ansMsg.result);
					
					Log.d(TAG, "PromotionReportInfo: " + reportInfo);
					lock.notify();
				}
			}
		};

		ReqReportPromotionScalableBI reqMsg = new ReqReportPromotionScalableBI();
		MashupMessageUtil.makeHeader(reqMsg.header);
		
		Map<String, String> headers = notiRequest.parameterMap;
		reqMsg.version = HSPVersion.getHSPVersion();
		// A missing or non-numeric memberNo or promotionId throws NumberFormatException; run()
		// catches and logs it.
		reqMsg.memberNo = Long.valueOf(headers.get("memberNo"));
		reqMsg.promotionId = Integer.valueOf(headers.get("promotionId"));
		reqMsg.deviceId = headers.get("deviceId");
		// The game number comes from HSPCore, not from the request parameters.
		reqMsg.gameNo =  HSPCore.getInstance().getGameNo();
		
		// Map.get returns null for an absent key, so a missing optionType or alreadyInstalled goes
		// into the map as null.
		reqMsg.param.put("optionType", headers.get("optionType"));
		reqMsg.param.put("alreadyInstalled", headers.get("alreadyInstalled"));
		
		// Sending under the lock makes a quick answer wait in onReceive until wait() frees the
		// lock.
		synchronized(lock) {
			MashupMessageUtil.request(reqMsg, resHandler);
			try {
				// Ends after notify or 88000 ms; an interrupt is logged, not rethrown.
				lock.wait(88000);
			} catch (InterruptedException e) {
				Log.e(TAG, "requestCGPServer exception : " , e);
			}

			return reportInfo;
		}
	}
	/**
	 * Run process
	 */
	@Override
	public void run() {
		try  {
			/**
			 * Step1. Request MashupServer.
			 */
			if(!checkRequestInstance()) {
				return;
			}

			PromotionResultInfo promotionResInfo = reqMeshupReportPmt(mHttpRequest);
			
			/**
			 * Step2. Check result and process.
			 */
			if(promotionResInfo == null) {
				Log.e(TAG, "No response from the CGP Server.");
				return;
			} 

			int consumedResCode = promotionResInfo.getResult();
			// Only code 0 counts as success; any other code is logged as an error.
			if (consumedResCode == 0) {
				Log.d(TAG, "reportBI success");  
			} else {
				Log.e(TAG, "reportBI error - Status : " + consumedResCode);  				
			}
		
		} catch(Exception e) {
			// Exceptions, including parameter parse errors, are logged and not passed on.
			Log.e(TAG, "Fail to request the messsage notifying reportBI.", e);
		}
	}

}
