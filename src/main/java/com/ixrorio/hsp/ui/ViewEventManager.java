/*
 * Keeps a static list of listeners told when a view closes. notifyCloseViewEvent copies the list
 * to an array under the list's lock and calls each listener in registration order while still
 * holding it, so a listener that removes itself on the same thread changes only the list, not the
 * running loop. A listener added twice is called twice, and each remove drops one occurrence.
 */
package com.ixrorio.hsp.ui;

import java.util.ArrayList;
import java.util.List;

/**
 * Notify this event to developers.
 */
public final class ViewEventManager {

    private static final List<CloseViewEventListener> sCloseViewEventList = new ArrayList<CloseViewEventListener>();

    /**
     * CloseViewEventListener interface definition.
     */
    public interface CloseViewEventListener {
        /**
         * View close callback.
         * 
         * @param uri to be closed view uri.
         */
        void onCloseView(HSPUiUri uri);
    }

    public static void addCloseViewEventListener(final CloseViewEventListener listener) {
        synchronized (sCloseViewEventList) {
            sCloseViewEventList.add(listener);
        }
    }

    public static void removeCloseViewEventListener(final CloseViewEventListener listener) {
        synchronized (sCloseViewEventList) {
            sCloseViewEventList.remove(listener);
        }
    }

    static void notifyCloseViewEvent(final HSPUiUri closedView) {
        synchronized (sCloseViewEventList) {
            CloseViewEventListener[] listeners = sCloseViewEventList
                    .toArray(new CloseViewEventListener[sCloseViewEventList.size()]);

            for (CloseViewEventListener listener : listeners) {
                listener.onCloseView(closedView);
            }
        }
    }
}
