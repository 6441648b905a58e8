package com.cynovio.android.push.listener;

/**
 * An action taken on a push notification.
 */
public final class PushAction {
    private PushAction() {
    }

    public enum ActionType {
        REPLY, OPEN_APP, OPEN_URL, DISMISS
    }
}
