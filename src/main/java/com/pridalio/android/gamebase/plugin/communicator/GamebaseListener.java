package com.pridalio.android.gamebase.plugin.communicator;

import com.pridalio.android.gamebase.plugin.communicator.message.NativeMessage;
import com.unity3d.player.UnityPlayer;

/**
 * Sends a plugin's answer back to the engine, to the game object that receives Gamebase's answers.
 */
public class GamebaseListener {
    public static final String GAME_OBJECT = "GamebaseUnitySDK";
    public static final String METHOD = "OnAsyncEvent";

    public void onSendMessage(String jsonData, NativeMessage message) {
        UnityPlayer.UnitySendMessage(GAME_OBJECT, METHOD, message.toJsonString());
    }
}
