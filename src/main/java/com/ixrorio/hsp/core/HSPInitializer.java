package com.ixrorio.hsp.core;

import android.content.Context;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import com.ixrorio.hsp.HSPConfiguration;
import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.debug.DebugManager;
import com.ixrorio.hsp.serverpush.ServerPushService;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.Log;
import com.pridalio.android.optimaldomain.DomainOptimizer;
import com.pridalio.android.optimaldomain.DomainOptimizerConfiguration;

/**
 * Sets the SDK up when HSPCore is created: resources, the state machine, the debug level, the
 * launching info and the server-push connection it names, and the domain optimizer whose scheduler
 * HSPCore starts at login (its domains per launching zone: assets/DomainOptimizerConfiguration.json).
 */
public class HSPInitializer {

	public static void initialize(Context appContext) {
		ResourceUtil.initialize(appContext);
		HSPInternalState.initialize();
		DebugManager.setDebugLevel(HSPConfiguration.getInstance(appContext).getDebugLevel());
		if (LncInfoManager.requestLaunchingInfo(appContext)) {
			ServerPushService.connect();
		}
		try (InputStream in = appContext.getAssets().open("DomainOptimizerConfiguration.json")) {
			DomainOptimizer.getInstance().init(appContext,
					new DomainOptimizerConfiguration(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
		} catch (Exception e) {
			Log.w("HSPInitializer", "no domain optimizer: " + e);
		}
	}
}
