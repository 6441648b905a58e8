package com.pridalio.android.analytics.common.interfaces;

/**
 * Told by a WorkerThread when its loop has ended.
 */
public interface IScheduledJobListener {
    void completeScheduledJob(String name);
}
