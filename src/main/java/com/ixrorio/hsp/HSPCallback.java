package com.ixrorio.hsp;

import java.util.Map;

/**
 * Callbacks shared by several SDK services.
 */
public class HSPCallback {
	public interface HSPResultWithMapCB {
		void onResult(HSPResult result, Map<String, Object> data);
	}
}
