package com.ixlerel.common;

import android.app.Activity;

/**
 * Hands Activity access and an event callback channel to plugin classes.
 */
public interface IContextProvider {
    public Activity getActivity();
    public void callback(String objectName, String methodName, String message);
}
