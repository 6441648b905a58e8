package com.pridalio.android.gamebase.plugin.communicator;

import android.app.Activity;

import com.google.gson.Gson;
import com.pridalio.android.gamebase.hsp.GamebaseHSPMigrationPlugin;
import com.pridalio.android.gamebase.plugin.communicator.message.EngineMessage;
import com.unity3d.player.UnityPlayer;

/**
 * The engine bridge: Unity calls requestAsync with an engine message's JSON
 * ({"scheme", "handle", "jsonData"}), and the answer goes back through GamebaseListener.
 */
public final class GamebaseEngine {
    private static boolean started;

    private GamebaseEngine() {
    }

    public static Activity getCurrentActivity() {
        return UnityPlayer.currentActivity;
    }

    public static synchronized boolean isStarted() {
        return started;
    }

    /**
     * The first call builds the plugins, whose constructors register their schemes.
     */
    private static synchronized void start() {
        if (!started) {
            new GamebaseHSPMigrationPlugin();
            started = true;
        }
    }

    public static void requestAsync(String jsonData) {
        start();
        EngineMessage message = new Gson().fromJson(jsonData, EngineMessage.class);
        DelegateManager.getInstance().onAsyncDelegate(message.scheme, jsonData, new GamebaseListener());
    }
}
