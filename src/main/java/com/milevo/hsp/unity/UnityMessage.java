package com.milevo.hsp.unity;

import com.ixrorio.hsp.HSPResult;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * A message between Unity and the HSP plug-in: values joined by '|', a list as one value of
 * comma-separated items. Unity's call packs its parameters in order and they are read in that
 * order; the answer goes to Unity's game object "HSP", to the method of the callback's name,
 * as "callbackId|result code|result detail" and the values added, in order.
 */
public class UnityMessage {
	private static final String GAME_OBJECT = "HSP";
	private static final String DEFAULT_CALLBACK = "onCallback";

	private final String mCallbackName;
	private String[] mValues = new String[0];
	private int mNext;
	private final StringBuilder mAdded = new StringBuilder();

	public UnityMessage() {
		this("");
	}

	public UnityMessage(String callbackName) {
		mCallbackName = callbackName;
	}

	public void setMessage(String message) {
		mValues = message == null || message.isEmpty() ? new String[0] : message.split("\\|", -1);
		mNext = 0;
	}

	private String next() {
		return mNext < mValues.length ? mValues[mNext++] : "";
	}

	public boolean getBoolValue() {
		String value = next();
		return "true".equalsIgnoreCase(value) || "1".equals(value);
	}

	public String getStringValue() {
		return next();
	}

	public int getIntValue() {
		return Integer.parseInt(next().trim());
	}

	public List<String> getStringList() {
		List<String> list = new ArrayList<String>();
		for (String item : next().split(",")) {
			if (!item.isEmpty()) {
				list.add(item);
			}
		}
		return list;
	}

	public List<Long> getLongList() {
		List<Long> list = new ArrayList<Long>();
		for (String item : getStringList()) {
			list.add(Long.parseLong(item.trim()));
		}
		return list;
	}

	public void addStringValue(String value) {
		mAdded.append('|').append(value == null ? "" : value);
	}

	/** The objects go to ObjectManager; Unity gets their handles. */
	public void addObjectList(List<?> objects) {
		List<String> handles = new ArrayList<String>();
		if (objects != null) {
			for (Object object : objects) {
				handles.add(String.valueOf(ObjectManager.addObject(object)));
			}
		}
		addStringList(handles);
	}

	public void addLongList(List<Long> values) {
		List<String> items = new ArrayList<String>();
		if (values != null) {
			for (Long value : values) {
				items.add(String.valueOf(value));
			}
		}
		addStringList(items);
	}

	public void addStringList(List<String> values) {
		addStringValue(values == null ? "" : String.join(",", values));
	}

	public void sendMessage(int callbackId, HSPResult result) {
		String detail = result.getDetail() == null ? "" : result.getDetail();
		UnityPlayer.UnitySendMessage(GAME_OBJECT, mCallbackName.isEmpty() ? DEFAULT_CALLBACK : mCallbackName,
				callbackId + "|" + result.getCode() + "|" + detail + mAdded);
	}
}
