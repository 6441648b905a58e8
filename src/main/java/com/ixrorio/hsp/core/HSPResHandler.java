package com.ixrorio.hsp.core;

import com.ixrorio.hsp.HSPResult;

/**
 * Receives the answer of a mashup request: the transport result (code 0 when the answer
 * arrived) and the answer's XDR bytes.
 */
public interface HSPResHandler {
	void onReceive(Object sender, HSPResult result, byte[] data);
}
