package com.ixrorio.hsp.ui;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Values the SDK's screens and services hand each other within the process.
 */
public class AppBundle {
	private static final ConcurrentHashMap<String, Object> sBundle = new ConcurrentHashMap<String, Object>();

	public static void setBundle(String key, Object value) {
		sBundle.put(key, value);
	}

	public static Object getBundle(String key) {
		return sBundle.get(key);
	}

	public static void removeBundle(String key) {
		sBundle.remove(key);
	}

	public static boolean containsKey(String key) {
		return sBundle.containsKey(key);
	}
}
