package com.pridalio.android.analytics.common.job;

import com.pridalio.android.analytics.common.interfaces.IScheduledJobListener;

/**
 * A job that runs execute() on its own thread; subclasses loop while mRunning and call close()
 * when the loop ends, which tells the listener.
 */
public abstract class WorkerThread {
    protected String mName;
    protected volatile boolean mRunning;
    protected volatile boolean mTerminationReserved;
    protected final Object mLock = new Object();
    protected Thread mThread;
    private IScheduledJobListener mListener;

    public void start() {
        mRunning = true;
        mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                execute();
            }
        }, mName);
        mThread.start();
    }

    public void stop() {
        mTerminationReserved = true;
    }

    public abstract void execute();

    protected void close() {
        mRunning = false;
        IScheduledJobListener listener = mListener;
        if (listener != null) {
            listener.completeScheduledJob(mName);
        }
    }

    public void setScheduledJobListener(IScheduledJobListener listener) {
        mListener = listener;
    }
}
