package com.ixrorio.hsp.util;

/**
 * Market of the device's locale: Korea, or the global market everywhere else.
 */
public class HSPLocaleUtil {

	public static boolean isKorea() {
		return "KR".equalsIgnoreCase(LocaleUtil.getCountry());
	}

	public static boolean isGlobal() {
		return !isKorea();
	}
}
