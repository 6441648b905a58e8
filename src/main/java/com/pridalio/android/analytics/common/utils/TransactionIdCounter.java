package com.pridalio.android.analytics.common.utils;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Gives each request of the process the next transaction id.
 */
public final class TransactionIdCounter {
    private static final TransactionIdCounter sInstance = new TransactionIdCounter();
    private final AtomicLong mCounter = new AtomicLong();

    public static TransactionIdCounter getInstance() {
        return sInstance;
    }

    public long getTransactionId() {
        return mCounter.incrementAndGet();
    }
}
