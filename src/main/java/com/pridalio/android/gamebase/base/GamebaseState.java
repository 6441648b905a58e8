package com.pridalio.android.gamebase.base;

import com.pridalio.android.gamebase.plugin.communicator.GamebaseEngine;

public final class GamebaseState {
    private GamebaseState() {
    }

    /**
     * True once the engine has started Gamebase (its first message built the plugins).
     */
    public static boolean isRunning() {
        return GamebaseEngine.isStarted();
    }
}
