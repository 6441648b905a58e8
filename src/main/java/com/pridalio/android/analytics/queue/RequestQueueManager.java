/*
 * Keeps one process-wide RequestQueue named "promoQueue" that posts to the host stored under the
 * "promotionReferrerHost" setting. intialize has to be called before getInstance, which otherwise
 * throws NotInitializeException. The queue is created on the first getInstance call, using the
 * context stored at that moment. addRequest wraps each payload in a JSON envelope before queueing
 * it.
 */
package com.pridalio.android.analytics.queue;

import android.content.Context;

import com.pridalio.android.analytics.common.config.Settings;
import com.pridalio.android.analytics.common.utils.StringUtil;
import com.pridalio.android.analytics.common.utils.TransactionIdCounter;
import com.pridalio.android.analytics.model.RequestData;

import java.util.HashMap;
import java.util.Map;

public class RequestQueueManager {
	
	static RequestQueueManager sRequestQueueManager = null;
	RequestQueue mPromoQueue = null;
	
	static Context sContext = null;
	static boolean sInitizlized = false;
	
	private RequestQueueManager() {
		mPromoQueue = new RequestQueue(sContext, "promoQueue", Settings.getInstance().getObjectForKey("promotionReferrerHost"));
		
	}
	
	public static RequestQueueManager getInstance() throws NotInitializeException{
		if(!sInitizlized) throw new NotInitializeException();
		
		// Creation is locked on the class, so concurrent first calls create only one queue and one
		// pair of threads.
		synchronized (RequestQueueManager.class) {
			if (sRequestQueueManager == null) {
				sRequestQueueManager = new RequestQueueManager();
			}
		}
		
		return sRequestQueueManager;
	}
	
	/**
	 * A later call replaces the stored context but does not rebuild a queue that already exists.
	 */
	public static void intialize(Context context) {
		sContext = context;
		sInitizlized = true;
	}
	
	/**
	 * The envelope holds header.transactionId from the shared counter, narrowed to int, sender
	 * "sdk", and executionLog with the URL-encoded original JSON. Returns null when the input or
	 * its JSON is null.
	 */
	private RequestData wrapPromoRequest(RequestData requestData) {
		HashMap<String, Object> contentMap = new HashMap<String, Object>();
		
    	Map<String, Object> headerMap = new HashMap<String, Object>();
    	headerMap.put("transactionId", (int)TransactionIdCounter.getInstance().getTransactionId());
    	contentMap.put("header", headerMap);
		contentMap.put("sender", "sdk");
		if(requestData !=null)
		{
			String data = requestData.getJsonData();
			if(data !=null)
			{
				contentMap.put("executionLog", StringUtil.urlEncode(data));
				
				return RequestData.createWithMapData(contentMap);
			}	
		}
    	
		return null;
	}
	
	public void addRequest(RequestData requestData) {
		requestData = wrapPromoRequest(requestData);
		// a null entry would sit at the head of the queue and never be written out
		if (requestData != null)
			mPromoQueue.addRequest(requestData);
	}
}
