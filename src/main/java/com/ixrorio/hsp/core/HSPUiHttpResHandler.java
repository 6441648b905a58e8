package com.ixrorio.hsp.core;

/**
 * An HSPHttpResHandler whose onReceive runs on the UI thread.
 */
public abstract class HSPUiHttpResHandler extends HSPHttpResHandler {
}
