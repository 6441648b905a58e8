package com.pridalio.android.gamebase.plugin.communicator.message;

/**
 * A message from the engine: the API's scheme, the handle that its answer carries back, and the
 * API's own JSON.
 */
public class EngineMessage {
    public String scheme;
    public int handle;
    public String jsonData;
}
