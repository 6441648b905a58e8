package com.ixrorio.hsp.core;

public class HSPVersion {
	private static final String HSP_VERSION = "1.3.0";

	public static String getHSPVersion() {
		return HSP_VERSION;
	}
}
