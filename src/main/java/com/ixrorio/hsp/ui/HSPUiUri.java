package com.ixrorio.hsp.ui;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A screen of the SDK UI: its name (the action), the view class that shows it, and its
 * parameters. HSPUiFactory hands out a new one per request; it keeps its identity through the
 * view history and its view.
 */
public class HSPUiUri {
	public static class HSPUiUriParameterKey {
		/** Marks a screen whose caller waits for its close event. */
		public static final String FORCE_CLOSEVIEW_EVENT = "_forceCloseViewEvent";
	}

	private final String mAction;
	private final String mClassName;
	private final Map<String, String> mParameters = new LinkedHashMap<String, String>();

	HSPUiUri(String action, String className, Map<String, String> parameters) {
		mAction = action;
		mClassName = className;
		mParameters.putAll(parameters);
	}

	public String getAction() {
		return mAction;
	}

	public String getClassName() {
		return mClassName;
	}

	/** The parameter's value, or null when it is not set. */
	public String getParameter(String key) {
		return mParameters.get(key);
	}

	public void setParameter(String key, String value) {
		mParameters.put(key, value);
	}

	/** Sets every entry of the map; a null map sets nothing. */
	public void setParameter(Map<String, String> parameters) {
		if (parameters != null) {
			mParameters.putAll(parameters);
		}
	}

	@Override
	public String toString() {
		return mAction + "(" + mClassName + ")" + mParameters;
	}
}
