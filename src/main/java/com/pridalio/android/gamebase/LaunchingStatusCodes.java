package com.pridalio.android.gamebase;

public final class LaunchingStatusCodes {
    private LaunchingStatusCodes() {
    }

    /**
     * The 2xx codes let the game go on; 3xx (update, blocked, closed, maintenance) and errors stop it.
     */
    public static boolean canProceed(int code) {
        return code >= 200 && code < 300;
    }
}
