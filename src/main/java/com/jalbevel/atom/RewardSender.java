package com.jalbevel.atom;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

class RewardSender {
	private static final String TAG = "com.jalbevel.atom.RewardSender.class";	
	
	private ExecutorService executor =  Executors.newFixedThreadPool(1);
	private Future<Void> future;
	private List<RewardAppInfo> dataList;
	private Callback callback;
	
	private volatile boolean notifiedDataChanged;
	
	private void onSended(RewardAppInfo rewardAppInfo) {
		Log.d(TAG, "AJC is completed. package name is " + rewardAppInfo.getPackageName());

		if (callback != null) {
			callback.onCompleteReward(rewardAppInfo);
		}
	}
	
	void setCallback(Callback callback) {
		this.callback = callback;
	}
	
	synchronized void setData(List<RewardAppInfo> rewardAppInfoList) {
		Log.v(TAG, "setData() method is called.");
		this.dataList = rewardAppInfoList;
		notifiedDataChanged = true;
	}
	
	void stopAndRestart() {
		synchronized (this) {
			Log.v(TAG, "stopAndRestart() methos is called.");
					
			if (future == null || future.isCancelled() || future.isDone()) {
				future = executor.submit(new SenderCallable(dataList));
			} else if (notifiedDataChanged) {
				future.cancel(true);
				future = executor.submit(new SenderCallable(dataList));
			} else {
				Log.d(TAG, "Proess is already running.");
			}
			
			notifiedDataChanged = false;
		}
	}
	
	class SenderCallable implements Callable<Void> {
		private List<RewardAppInfo> list;
		
		SenderCallable(List<RewardAppInfo> list) {
			this.list = new CopyOnWriteArrayList<RewardAppInfo>(list);
		}
		
		public Void call() throws Exception {
			while(!Thread.currentThread().isInterrupted()) {
				for (RewardAppInfo rewardApp : list) {
					try {
						new AJCSender().send(rewardApp);
						onSended(rewardApp);
					} catch (Exception e) {
						Log.e(TAG, "On error occured while ajc.", e);	
					}
				}
				
				Thread.currentThread().interrupt();
			}
			
			return null;
		}
	}
	
	interface Callback {
		abstract void onCompleteReward(RewardAppInfo rewardApp);
	}
}
