/*
 * Stores requests and sends them in order in the background. addRequest puts an item in an
 * in-memory list, a writer thread moves each item into a SQLite store, and a sender thread posts
 * the oldest stored row to mUrl, deleting it only after HTTP 200. mLatch guards the list and wakes
 * the writer, and mLock wakes the sender after each write. Both threads start in the constructor
 * and loop with no exit, and a row stays in the store until a send of it succeeds.
 */
package com.pridalio.android.analytics.queue;

import android.content.Context;
import android.util.Log;

import com.pridalio.android.analytics.common.utils.JsonUtils;
import com.pridalio.android.analytics.common.utils.Tracer;
import com.pridalio.android.analytics.model.RequestData;

import java.util.ArrayList;
import java.util.List;

public class RequestQueue {
	static final String TAG = RequestQueue.class.getSimpleName();

	Context mContext = null;
	String mName = null;
	List<RequestData> mRequestList = new ArrayList<RequestData>();
	Thread mSqlWriterThread = null;
	Thread mHttpSenderThread = null;
	String mUrl = null;
	Object mLock = new Object();
	Object mLatch = new Object();
	SqlLiteHelper mSqlHelper = null;
	/**
	 * Schema version passed to SqlLiteHelper.
	 */
	int mSqlLiteVersion = 1;

	public RequestQueue(Context context, String name, String url) {
		mContext = context;
		mName = name;
		mUrl = url;

		mSqlWriterThread = new SqlWriterThread();
		mHttpSenderThread = new HttpSenderThread();
		mSqlHelper = new SqlLiteHelper(mContext, mName, null, mSqlLiteVersion);

		mSqlWriterThread.start();
		mHttpSenderThread.start();

		Log.d(TAG, mName + " request queue is ready for " + url);
	}

	public void addRequest(RequestData requestData) {
		synchronized (mLatch) {
			mRequestList.add(requestData);
			mLatch.notifyAll();
		}
	}

	public void deleteRequest(RequestData requestData) {
		synchronized (mLatch) {
			mRequestList.remove(requestData);
		}
	}

	public int getDataCount() {
		synchronized (mLatch) {
			return mRequestList.size();
		}
	}

	private RequestData getFirstRequest() {
		synchronized (mLatch) {
			RequestData requestData = null;
			if (getDataCount() > 0) {
				requestData = mRequestList.get(0);
			}

			return requestData;
		}
	}
	
	// for debugging
	private void showQueueStatus() {
		Log.d(TAG, String.format("memory: %d db: %d writer: %s sender: %s",
				getDataCount(), mSqlHelper.getCount(), mSqlWriterThread.getState().toString(),
				mHttpSenderThread.getState().toString()));	
	}
	
	public String getName() {
		return mName;
	}
	
	public String getUrl() {
		return mUrl;
	}
	
	public void setUrl(String url) {
		mUrl = url;
	}
	
	class SqlWriterThread extends Thread {
		final String TAG = "RequestQueue_SqlWriter_" + mName;
		
		/**
		 * Stores the request before taking it off the list, so it is in at least one of the two
		 * places at all times; then wakes the sender.
		 */
		private void writeToDB(RequestData request) {
			mSqlHelper.addRequest(request);
			deleteRequest(request);
			synchronized (mLock) {
				mLock.notifyAll();
			}
		}
		
		@Override
		public void run() {
			super.run();
			setName(TAG);

			while (true) {
				RequestData request;
				synchronized (mLatch) {
					try {
						// Uses if rather than while: a wake with an empty list makes
						// getFirstRequest return null, which the null check below skips.
						// getFirstRequest locks mLatch again, which Java's reentrant monitors
						// allow.
						if (getDataCount() == 0)
							mLatch.wait();
					} catch(InterruptedException e) {}

					request = getFirstRequest();
				}

				if (request != null) {
					writeToDB(request);
				}
			}

		}
	}

	class HttpSenderThread extends Thread {
		final String TAG = "RequestQueue_HttpSender_" + mName;
		
		int mSleepTime = 0;

		/**
		 * Doubling with a one-hour cap: 2, 4, 8 … 2048 seconds, then 4096 is clamped to 3600; a
		 * success resets it to 0.
		 */
		private void increaseSleepTime() {
			if (mSleepTime == 0) 
				mSleepTime = 2;
			else
				mSleepTime *= 2;

			if (mSleepTime >= 3600)
				mSleepTime = 3600;
			
			Log.d(TAG, "increase Sleep Time to " + mSleepTime);
		}

		private void resetSleepTime() {
			mSleepTime = 0;
		}

		private void sendToServer(final RequestData data) {

			HttpClient httpClient;
			try {
				// Made with the current mUrl on each send, so setUrl affects the next send.
				httpClient = new HttpClient(mUrl, data, false);
				httpClient.setListener(new HttpClient.OnCompleteListener() {
					// The row stays in the store, so the same head request is tried again after
					// the longer sleep.
					public void onFail(int code) {
						increaseSleepTime();
						
						Tracer.debug(TAG, String.format("promotion client request (%d)\n", data.getId())
								+ JsonUtils.getPrettyJson(data.getJsonData()));
						Tracer.debug(TAG, String.format("promotion server response (%d) : ", data.getId()) + code + " " + mUrl + "\n");
					}
					
					public void onSuccess(int code) {
						// The row is deleted only here, after HTTP 200.
						mSqlHelper.deleteRequest(data);
						resetSleepTime();

						Tracer.debug(TAG, String.format("promotion client request (%d)\n", data.getId())
								+ JsonUtils.getPrettyJson(data.getJsonData()));
						Tracer.debug(TAG, String.format("promotion server response (%d) : ", data.getId()) + code + " " + mUrl + "\n");
					};
					
				});

				httpClient.request();
			} catch (Exception e1) {
			}
		}

		@Override
		public void run() {
			super.run();
			setName(TAG);

			while (true) {
				RequestData request = null;

				synchronized (mLock) {
					try {
						// Waits only while the store is empty; the notifyAll on mLock in writeToDB
						// ends the wait.
						if (mSqlHelper.getCount() == 0)
							mLock.wait();
					} catch(InterruptedException e) {}
					
					request = mSqlHelper.getFirstRequest();
				}
				
				if (request != null) {
					sendToServer(request);
				}
				
				try {
					// After a success the delay is 0, so the next row is taken at once.
					Thread.sleep(mSleepTime * 1000); // back-off in seconds
				} catch (InterruptedException e) { }
				
			}
		}
	}
}
