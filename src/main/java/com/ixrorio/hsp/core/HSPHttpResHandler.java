package com.ixrorio.hsp.core;

import com.ixrorio.hsp.HSPResult;

/**
 * Receives the answer of an HTTP request: its status code and its body (text or bitmap).
 */
public abstract class HSPHttpResHandler {
	public abstract void onReceive(Object sender, HSPResult result, int statusCode, Object content);
}
