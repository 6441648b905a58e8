package com.pridalio.android.gamebase.plugin.communicator.message;

import com.google.gson.Gson;
import com.pridalio.android.gamebase.base.GamebaseException;

/**
 * An answer to the engine: the scheme and handle of its request, the error (null on success) and
 * the API's data.
 */
public class NativeMessage {
    public final String scheme;
    public final int handle;
    public final String gamebaseError;
    public final String jsonData;
    public final String extraData;

    public NativeMessage(String scheme, int handle, GamebaseException error, String jsonData, String extraData) {
        this.scheme = scheme;
        this.handle = handle;
        this.gamebaseError = error == null ? null : error.toJsonString();
        this.jsonData = jsonData;
        this.extraData = extraData;
    }

    public String toJsonString() {
        return new Gson().toJson(this);
    }
}
