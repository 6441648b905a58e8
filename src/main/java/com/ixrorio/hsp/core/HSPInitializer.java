package com.ixrorio.hsp.core;

import android.content.Context;

import com.ixrorio.hsp.HSPConfiguration;
import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.debug.DebugManager;
import com.ixrorio.hsp.serverpush.ServerPushService;
import com.ixrorio.hsp.ui.ResourceUtil;

/**
 * Sets the SDK up when HSPCore is created: resources, the state machine, the debug level, the
 * launching info and the server-push connection it names.
 */
public class HSPInitializer {

	public static void initialize(Context appContext) {
		ResourceUtil.initialize(appContext);
		HSPInternalState.initialize();
		DebugManager.setDebugLevel(HSPConfiguration.getInstance(appContext).getDebugLevel());
		if (LncInfoManager.requestLaunchingInfo(appContext)) {
			ServerPushService.connect();
		}
	}
}
