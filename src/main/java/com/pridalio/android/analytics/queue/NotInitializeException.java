package com.pridalio.android.analytics.queue;

/**
 * Thrown by RequestQueueManager.getInstance() before intialize() has run.
 */
public class NotInitializeException extends Exception {
    public NotInitializeException() {
        super("RequestQueueManager is not initialized");
    }
}
