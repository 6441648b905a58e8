package com.pridalio.android.gamebase.plugin.communicator;

import com.pridalio.android.gamebase.base.log.Logger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The plugins' handlers of engine messages, by scheme.
 */
public final class DelegateManager {
    private static final DelegateManager INSTANCE = new DelegateManager();
    private final Map<String, AsyncListener> asyncDelegates = new ConcurrentHashMap<>();

    public interface AsyncListener {
        void onAsyncDelegate(String jsonData, GamebaseListener listener);
    }

    public static DelegateManager getInstance() {
        return INSTANCE;
    }

    public void addAsyncDelegate(String scheme, AsyncListener listener) {
        asyncDelegates.put(scheme, listener);
    }

    void onAsyncDelegate(String scheme, String jsonData, GamebaseListener listener) {
        AsyncListener delegate = scheme == null ? null : asyncDelegates.get(scheme);
        if (delegate == null) {
            Logger.w("DelegateManager", "No delegate for scheme " + scheme);
            return;
        }
        delegate.onAsyncDelegate(jsonData, listener);
    }
}
