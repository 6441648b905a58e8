package com.pridalio.android.gamebase;

import com.pridalio.android.gamebase.base.GamebaseException;

/**
 * Result callback of the Gamebase APIs: a null exception means success.
 */
public interface GamebaseCallback {
    void onCallback(GamebaseException exception);
}
