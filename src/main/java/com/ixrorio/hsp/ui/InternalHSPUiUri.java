package com.ixrorio.hsp.ui;

/**
 * What the SDK itself knows about its screens.
 */
public class InternalHSPUiUri {

	/** Whether the screen belongs to a login or account mapping ("auth." screens). */
	public static boolean isAuthView(HSPUiUri uri) {
		return uri != null && uri.getAction().startsWith("auth.");
	}
}
