package com.ixrorio.hsp.core;

import com.ixrorio.hsp.HSPResult;

/**
 * An HSPResHandler whose onReceive runs on the UI thread.
 */
public abstract class HSPUiResHandler implements HSPResHandler {
	@Override
	public abstract void onReceive(Object sender, HSPResult result, byte[] data);
}
