package com.ixrorio.hsp.ui;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The table of the SDK's screens: name → view class and default parameters ("k=v&k=v").
 * Services register their own screens at run time.
 */
public class HSPUiFactory {
	private static final Map<String, String[]> sUiUriTable = new HashMap<String, String[]>();

	static {
		registerUiUri("topbar", TopBarViewContainer.class.getName(), "");
		registerUiUri("supports.terms.ixrorio", "com.ixrorio.hsp.ui.view.HSPWebView", "_gnbShow=false");
		registerUiUri("supports.terms.personal.collection", "com.ixrorio.hsp.ui.view.HSPWebView", "_gnbShow=false");
		registerUiUri("terms.agreement", "com.ixrorio.hsp.ui.view.ToastTermsView", "_gnbShow=false&_topbarShow=false");
		registerUiUri("device.possession.view", "com.ixrorio.hsp.ui.view.DevicePossessionWebView", "");
		registerUiUri("gdpr.terms.of.use.view", "com.ixrorio.hsp.ui.view.ToastGDPRTermsWebView", "");
		registerUiUri("webview.with.query", "com.ixrorio.hsp.ui.view.ToastUserAuthValidWebView", "");
	}

	public static synchronized void registerUiUri(String name, String className, String defaultParams) {
		sUiUriTable.put(name, new String[] {className, defaultParams});
	}

	/** A new URI of the named screen with its default parameters, or null when the name is unknown. */
	public static synchronized HSPUiUri getUiUri(String name) {
		String[] entry = sUiUriTable.get(name);
		if (entry == null) {
			return null;
		}
		Map<String, String> parameters = new LinkedHashMap<String, String>();
		for (String pair : entry[1].split("&")) {
			int equals = pair.indexOf('=');
			if (equals > 0) {
				parameters.put(pair.substring(0, equals), pair.substring(equals + 1));
			}
		}
		return new HSPUiUri(name, entry[0], parameters);
	}
}
