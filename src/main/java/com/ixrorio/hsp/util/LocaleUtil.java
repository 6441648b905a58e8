package com.ixrorio.hsp.util;

import java.util.Locale;

public class LocaleUtil {

	public static String getCountry() {
		return Locale.getDefault().getCountry();
	}

	public static String getLanguage() {
		return Locale.getDefault().getLanguage();
	}
}
