/*
 * Watches a list of reward apps on one background thread and reports each app the first time it is
 * seen running. setData stores a new list and marks it as changed. stopAndRestart then starts a
 * CheckerCallable on that list, replaces a live one if the data changed, or leaves the live one
 * alone. The callable polls every three seconds for at most 300 rounds, stamps the run time on an
 * app it finds running, passes it to the Callback and stops watching it. setData must come before
 * the first stopAndRestart, since copying a null list throws.
 */
package com.jalbevel.atom;

import android.content.Context;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Atom 라이브러리에서 제공한 데이터가 있는 경우 데이터를 받아 현재 실행중이 어플리케이션을 비교할 뿐이다.
 *
 */
class RewardAppChecker {
	
	private static final String TAG = "com.jalbevel.atom.RewardAppChecker.class";
	
	/**
	 * True when setData has supplied a list that no callable has been given yet.
	 */
	private volatile boolean notifiedDataChanged;
	private List<RewardAppInfo> dataList;
    private ExecutorService executor;
    private Context context;

    private Callback callback;
    private Future<Void> future;

    interface Callback {
        void onRunning(RewardAppInfo rewardAppInfo);
    }
	
	class CheckerCallable implements Callable<Void> {
        private List<RewardAppInfo> list;

        /**
         * The copy keeps this callable's removals private, so the list passed to setData is left
         * unchanged.
         */
        CheckerCallable(List<RewardAppInfo> list) {
            // thread-safe list
			this.list = new CopyOnWriteArrayList<>(list);
		}

        @Override
        public Void call() throws Exception {

            // With 3-second sleeps, 300 rounds bound one run to about 15 minutes (300 × 3 s = 900
            // s), plus the time spent checking.
            int confidence = 300;

            // The loop ends on interrupt, from cancel(true) or from the self-interrupt once the
            // list is empty, or when the rounds run out.
            checking: while(!Thread.currentThread().isInterrupted() && confidence > 0) {
                confidence--;
                for(Iterator<RewardAppInfo> it = list.iterator(); it.hasNext();) {
                    RewardAppInfo rewardAppInfo = it.next();
                    String packageName = rewardAppInfo.getPackageName();
                    if (ProcessUtils.isRunning(context, packageName)) {
                        rewardAppInfo.setRunTime(System.currentTimeMillis());
                        // The callback runs on this background thread, not on the main thread.
                        rewardAppIsRunning(rewardAppInfo);
                        // the iterator is a snapshot and cannot remove, so remove from the list itself
                        list.remove(rewardAppInfo);
                    }
                }

                if (list.size() > 0) {
                   try {
                       Log.d(TAG, "Thread sleep 3 seconds.");
                       Thread.sleep(3000);
                   } catch (InterruptedException e) {
                       Log.w(TAG, "On interrupted while thread sleeping.");
                       Thread.currentThread().interrupt();
                       break checking;
                   }
                } else {
                    // With nothing left to watch, the self-interrupt makes the while condition
                    // false on its next check, so the task ends without sleeping again.
                    Thread.currentThread().interrupt();
                }
            }

            return null;
        }
	}

    RewardAppChecker(Context context) {
        this.context = context;
        // With a single thread, at most one callable runs at a time; a newly submitted one waits
        // until a cancelled one has exited.
        this.executor = Executors.newFixedThreadPool(1);
    }

    private void rewardAppIsRunning(RewardAppInfo app) {
        Log.d(TAG, "App is running." + app.getPackageName());

        if (callback != null) callback.onRunning(app);
    }

	void setCallback(Callback callback) {
		this.callback = callback;
	}

	void setData(List<RewardAppInfo> data) {
        synchronized(this) {
            this.dataList = data;
            this.notifiedDataChanged = true;
        }
	}

	void stopAndRestart() {
        synchronized (this) {
            Log.v(TAG, "stopAndRestart() method is called");

            // When no task is live, start one on the current list whether or not the data changed.
            if (future == null || future.isCancelled() || future.isDone()) {
                this.future = executor.submit(new CheckerCallable(dataList));
            } else {
                if (notifiedDataChanged) {
                    // cancel(true) interrupts the worker, so its sleep throws and the labelled
                    // break ends the old loop.
                    future.cancel(true);
                    this.future = executor.submit(new CheckerCallable(dataList));
                } else {
                    Log.d(TAG, "Process is already running.");
                }
            }

            // Cleared in every branch, so calling again without a new setData leaves a live task
            // running.
            notifiedDataChanged = false;
        }
	}
}
