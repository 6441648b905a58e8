package com.valronix.nativebridge;

import android.content.Context;

/**
 * A set of handlers that registers itself with ProcessorEngine under its class name.
 */
public interface Bunch
{
    void setContext(Context context);
}
